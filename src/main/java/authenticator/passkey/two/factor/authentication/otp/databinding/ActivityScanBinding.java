/*
 * Binds the activity_scan layout, a FrameLayout root holding an ad container FrameLayout and a
 * TextView, into a holder whose fields are final and non-null. inflate builds the tree and passes
 * its root to bind, and bind can also be called directly on a tree that is already in place.
 */
package authenticator.passkey.two.factor.authentication.otp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final TextView aiSupport;

  private ActivityScanBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adViewContainer, @NonNull TextView aiSupport) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.aiSupport = aiSupport;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; with attachToRoot false, inflate returns the
    // inflated root itself, which is what bind needs, and attaching is done by the next step.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    int id;
    // ad_view_container is checked before ai_support. If only ai_support is absent, id holds its
    // id at the break, so the message names ai_support and not the container.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.ai_support;
      TextView aiSupport = ViewBindings.findChildViewById(rootView, id);
      if (aiSupport == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new ActivityScanBinding((FrameLayout) rootView, adViewContainer, aiSupport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
