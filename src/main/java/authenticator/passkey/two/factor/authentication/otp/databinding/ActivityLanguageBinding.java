/*
 * Holds typed references to the views of the language screen, whose root is a LinearLayout.
 * inflate builds the view tree from R.layout.activity_language and passes the root to bind. bind
 * looks up each required child by id in a fixed order and stops at the first one it cannot find,
 * throwing a NullPointerException that names that id. Callers reach the root through getRoot and
 * the children through the public final fields, which the private constructor sets once.
 */
package authenticator.passkey.two.factor.authentication.otp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;

public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final AppCompatCheckBox chkSystem;

  @NonNull
  public final LinearLayout languageList;

  @NonNull
  public final LinearLayout system;

  @NonNull
  public final TextView tvSystem;

  private ActivityLanguageBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adFrame, @NonNull ImageView btnBack, @NonNull TextView btnOk, @NonNull AppCompatCheckBox chkSystem, @NonNull LinearLayout languageList, @NonNull LinearLayout system, @NonNull TextView tvSystem) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.btnBack = btnBack;
    this.btnOk = btnOk;
    this.chkSystem = chkSystem;
    this.languageList = languageList;
    this.system = system;
    this.tvSystem = tvSystem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attachment, so the caller must add
    // getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Because attachToRoot is false, inflate returns the inflated view itself rather than the
    // parent. Adding it by hand below keeps that view as the root bind searches.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id of
    // the view that was missing.
    int id;
    missingId: {
      id = R.id.ad_frame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.chk_system;
      AppCompatCheckBox chkSystem = ViewBindings.findChildViewById(rootView, id);
      if (chkSystem == null) {
        break missingId;
      }

      id = R.id.language_list;
      LinearLayout languageList = ViewBindings.findChildViewById(rootView, id);
      if (languageList == null) {
        break missingId;
      }

      id = R.id.system;
      LinearLayout system = ViewBindings.findChildViewById(rootView, id);
      if (system == null) {
        break missingId;
      }

      id = R.id.tv_system;
      TextView tvSystem = ViewBindings.findChildViewById(rootView, id);
      if (tvSystem == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is another type would throw
      // ClassCastException here.
      return new ActivityLanguageBinding((LinearLayout) rootView, adFrame, btnBack, btnOk, chkSystem, languageList, system, tvSystem);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
