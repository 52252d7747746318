/*
 * Gives typed access to the views of the passkey details screen built from
 * R.layout.activity_passkey_details. inflate turns the layout into views and hands the root to
 * bind, which requires all eight children. The first child it cannot find ends the search and
 * raises NullPointerException with that id's resource name. The private constructor stores the
 * root and children once, so each binding stays tied to one view tree.
 */
package authenticator.passkey.two.factor.authentication.otp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityPasskeyDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final TextView aiSupport;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button delete;

  @NonNull
  public final Button save;

  /**
   * The three text fields are bound as TextInputLayout containers; their inner EditText is reached
   * through each layout rather than a field of its own.
   */
  @NonNull
  public final TextInputLayout tvContent;

  @NonNull
  public final TextInputLayout tvServiceId;

  @NonNull
  public final TextInputLayout tvTitle;

  private ActivityPasskeyDetailsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adFrame, @NonNull TextView aiSupport, @NonNull ImageView btnBack, @NonNull Button delete, @NonNull Button save, @NonNull TextInputLayout tvContent, @NonNull TextInputLayout tvServiceId, @NonNull TextInputLayout tvTitle) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.aiSupport = aiSupport;
    this.btnBack = btnBack;
    this.delete = delete;
    this.save = save;
    this.tvContent = tvContent;
    this.tvServiceId = tvServiceId;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasskeyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasskeyDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With false here, inflate returns the inflated root, and attachment happens separately when
    // asked. This way bind sees the layout's root, not the parent.
    View root = inflater.inflate(R.layout.activity_passkey_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasskeyDetailsBinding bind(@NonNull View rootView) {
    int id;
    // break missingId skips the return and jumps past this block, where id names the view not
    // found.
    missingId: {
      id = R.id.ad_frame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.ai_support;
      TextView aiSupport = ViewBindings.findChildViewById(rootView, id);
      if (aiSupport == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.tv_content;
      // findChildViewById looks for the id among the views below rootView at any depth, so nesting
      // in the layout does not matter.
      TextInputLayout tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_service_id;
      TextInputLayout tvServiceId = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceId == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextInputLayout tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every field is non-null here because each null case broke out earlier.
      return new ActivityPasskeyDetailsBinding((LinearLayout) rootView, adFrame, aiSupport, btnBack, delete, save, tvContent, tvServiceId, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name, for example one ending
    // in id/tv_title when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
