/*
 * Keeps requestData as this option's bundle and writes the auto-select flag into both given
 * bundles under the same key, so it changes the caller's bundles; neither bundle may be null.
 */
package credentials;

import android.os.Bundle;

import java.util.Set;

public abstract class CredentialOption {
    public final Bundle bundle;

    public CredentialOption(String type, Bundle requestData, Bundle candidateQueryData, boolean allowAutoSelect, Set<?> resultLazy) {
        this.bundle = requestData;
        requestData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", allowAutoSelect);
        candidateQueryData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", allowAutoSelect);
    }
}
