/*
 * Connects the eight required child views of the activity_qrcode_guide layout to typed, final
 * fields under a ConstraintLayout root. The inflate methods build the hierarchy and pass its root
 * to bind. bind checks each ID in order, throws naming the first missing one, and otherwise
 * constructs the binding. The six guide text fields are looked up one by one under numbered IDs.
 */
package authenticator.passkey.two.factor.authentication.otp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;

/**
 * Apart from bind, a binding can also be built directly, because this class's constructor is
 * public.
 */
public final class QRCodeGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is filled from R.id.ad_frame, not R.id.adFrame, so it depends on the ID used in
   * this layout.
   */
  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView qrcodeGuide1;

  @NonNull
  public final TextView qrcodeGuide2;

  @NonNull
  public final TextView qrcodeGuide3;

  @NonNull
  public final TextView qrcodeGuide4;

  @NonNull
  public final TextView qrcodeGuide5;

  @NonNull
  public final TextView qrcodeGuide6;

  /**
   * This public constructor does no lookups or checks of its own; a caller who uses it directly
   * must supply all nine references.
   */
  public QRCodeGuideBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adFrame, @NonNull ImageView btnBack, @NonNull TextView qrcodeGuide1, @NonNull TextView qrcodeGuide2, @NonNull TextView qrcodeGuide3, @NonNull TextView qrcodeGuide4, @NonNull TextView qrcodeGuide5, @NonNull TextView qrcodeGuide6) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.btnBack = btnBack;
    this.qrcodeGuide1 = qrcodeGuide1;
    this.qrcodeGuide2 = qrcodeGuide2;
    this.qrcodeGuide3 = qrcodeGuide3;
    this.qrcodeGuide4 = qrcodeGuide4;
    this.qrcodeGuide5 = qrcodeGuide5;
    this.qrcodeGuide6 = qrcodeGuide6;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QRCodeGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QRCodeGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated without being attached; when attachToParent is true it is added to
    // parent afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_qrcode_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QRCodeGuideBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup that returns null leaves its ID in id and breaks out to the throw.
    missingId: {
      id = R.id.ad_frame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The six guide views are resolved from qrcode_guide1 to qrcode_guide6; if guide3 and guide5
      // are both absent, the error names qrcode_guide3.
      id = R.id.qrcode_guide1;
      TextView qrcodeGuide1 = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeGuide1 == null) {
        break missingId;
      }

      id = R.id.qrcode_guide2;
      TextView qrcodeGuide2 = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeGuide2 == null) {
        break missingId;
      }

      id = R.id.qrcode_guide3;
      TextView qrcodeGuide3 = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeGuide3 == null) {
        break missingId;
      }

      id = R.id.qrcode_guide4;
      TextView qrcodeGuide4 = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeGuide4 == null) {
        break missingId;
      }

      id = R.id.qrcode_guide5;
      TextView qrcodeGuide5 = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeGuide5 == null) {
        break missingId;
      }

      id = R.id.qrcode_guide6;
      TextView qrcodeGuide6 = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeGuide6 == null) {
        break missingId;
      }

      // Constructed only after all eight children are found; the root must be a ConstraintLayout
      // for the cast to succeed.
      return new QRCodeGuideBinding((ConstraintLayout) rootView, adFrame, btnBack, qrcodeGuide1, qrcodeGuide2, qrcodeGuide3, qrcodeGuide4, qrcodeGuide5, qrcodeGuide6);
    }
    // The failing numeric ID is turned into its resource name so the message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
