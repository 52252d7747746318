/*
 * Base class that keeps the Bundle passed in, for subclasses.
 */
package credentials;

import android.os.Bundle;

public abstract class BundleHolder {
    public final Bundle bundle;
    public BundleHolder(Bundle bundle) {
        this.bundle = bundle;
    }
}
