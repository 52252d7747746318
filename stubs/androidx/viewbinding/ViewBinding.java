// Stand-in for androidx.viewbinding:viewbinding (ViewBinding), which the registry here does not serve:
// the interface the hand-written binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
