/*
 * Connects the four required child views of the fragment_cloud layout to typed, final fields on a
 * LinearLayout root. The inflate methods create the hierarchy and call bind. bind checks each ID
 * in turn and throws, naming the first ID that is absent.
 */
package authenticator.passkey.two.factor.authentication.otp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;

public final class FragmentCloudBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat enableCloud;

  @NonNull
  public final TextView lastSyncTime;

  @NonNull
  public final TextView syncAccount;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private and is reached only from bind, once all four lookups have
   * succeeded.
   */
  private FragmentCloudBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat enableCloud, @NonNull TextView lastSyncTime, @NonNull TextView syncAccount, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.enableCloud = enableCloud;
    this.lastSyncTime = lastSyncTime;
    this.syncAccount = syncAccount;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated without being attached, and it is added to parent below only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cloud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudBinding bind(@NonNull View rootView) {
    // id follows the current lookup, so the message after a failure names the right view.
    int id;
    missingId: {
      // Resource IDs here are in snake_case while the fields are in camelCase; for example,
      // R.id.enable_cloud is stored in enableCloud.
      id = R.id.enable_cloud;
      SwitchCompat enableCloud = ViewBindings.findChildViewById(rootView, id);
      if (enableCloud == null) {
        break missingId;
      }

      id = R.id.last_sync_time;
      TextView lastSyncTime = ViewBindings.findChildViewById(rootView, id);
      if (lastSyncTime == null) {
        break missingId;
      }

      id = R.id.sync_account;
      TextView syncAccount = ViewBindings.findChildViewById(rootView, id);
      if (syncAccount == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four views are non-null; the cast fails if the root is not a
      // LinearLayout.
      return new FragmentCloudBinding((LinearLayout) rootView, enableCloud, lastSyncTime, syncAccount, toolbar);
    }
    // For example, a layout missing last_sync_time produces a message ending in id/last_sync_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
