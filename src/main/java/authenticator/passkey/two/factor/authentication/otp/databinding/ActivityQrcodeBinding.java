/*
 * Holds typed references to the views of the activity_qrcode layout: a LinearLayout root, an ad
 * FrameLayout, a back ImageView, save and share Buttons and an AppCompatImageView named qrcode. A
 * caller gets an instance either from inflate, which builds the layout and hands its root to bind,
 * or from bind alone on a view tree that already exists. bind resolves every field once through
 * the private constructor, so afterwards the public fields are final and non-null for as long as
 * the binding is kept.
 */
package authenticator.passkey.two.factor.authentication.otp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;

public final class ActivityQrcodeBinding implements ViewBinding {
  /**
   * Outermost view, exposed through getRoot; bind casts the given view to LinearLayout, so a root
   * of another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final AppCompatImageView qrcode;

  private ActivityQrcodeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adFrame, @NonNull ImageView btnBack, @NonNull Button btnSave, @NonNull Button btnShare, @NonNull AppCompatImageView qrcode) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.qrcode = qrcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params and inflate returns the new
    // root rather than the parent; attaching happens separately below. parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, and the first null result breaks out of this
    // labeled block. The exception below therefore names that first absent view; when all five are
    // found the method returns from inside the block.
    missingId: {
      id = R.id.adFrame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShare;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.qrcode;
      AppCompatImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      return new ActivityQrcodeBinding((LinearLayout) rootView, adFrame, btnBack, btnSave, btnShare, qrcode);
    }
    // The id still held when the block was left is turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
