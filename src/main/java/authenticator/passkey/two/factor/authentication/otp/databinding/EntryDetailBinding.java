/*
 * Connects the ten required child views of the fragment_entry_detail layout to typed, final
 * fields. The inflate methods create the hierarchy and pass its root to bind. bind looks up each
 * child by ID in a fixed order and stops at the first missing one, throwing with that ID's
 * resource name. If every child is found, bind casts the root to LinearLayout and stores it with
 * the children.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;
import com.google.android.material.textfield.TextInputLayout;
import com.obtetro.zalnqw.auth2fa.view.OTView;

public final class EntryDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityName;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnChat;

  @NonNull
  public final ImageView generateQRCode;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final TextInputLayout label;

  /**
   * label and otp are TextInputLayout containers rather than edit fields, so code that reads their
   * text goes through the layout's inner EditText.
   */
  @NonNull
  public final TextInputLayout otp;

  @NonNull
  public final ImageView refresh;

  /**
   * The value found under R.id.timer is assigned to an OTView local, so a view of any other type
   * there fails with a ClassCastException inside bind.
   */
  @NonNull
  public final OTView timer;

  /**
   * The constructor is private and only stores references that bind has already checked.
   */
  private EntryDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView activityName, @NonNull FrameLayout adFrame, @NonNull ImageView btnBack, @NonNull ImageView btnChat, @NonNull ImageView generateQRCode, @NonNull ImageView ivCopy, @NonNull TextInputLayout label, @NonNull TextInputLayout otp, @NonNull ImageView refresh, @NonNull OTView timer) {
    this.rootView = rootView;
    this.activityName = activityName;
    this.adFrame = adFrame;
    this.btnBack = btnBack;
    this.btnChat = btnChat;
    this.generateQRCode = generateQRCode;
    this.ivCopy = ivCopy;
    this.label = label;
    this.otp = otp;
    this.refresh = refresh;
    this.timer = timer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EntryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false, because the attach step calls
   * parent.addView.
   */
  @NonNull
  public static EntryDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag keeps the returned view the layout root, which bind needs, rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_entry_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes a root that has already been inflated, for example one that a fragment received, and
   * requires every listed ID to be present beneath it.
   */
  @NonNull
  public static EntryDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out to the throw below, with id still holding the ID that failed.
    missingId: {
      // Lookups follow this order, so when several views are missing the error names the earliest
      // of them.
      id = R.id.activityName;
      TextView activityName = ViewBindings.findChildViewById(rootView, id);
      if (activityName == null) {
        break missingId;
      }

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

      id = R.id.btnChat;
      ImageView btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.generateQRCode;
      ImageView generateQRCode = ViewBindings.findChildViewById(rootView, id);
      if (generateQRCode == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.label;
      TextInputLayout label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.otp;
      TextInputLayout otp = ViewBindings.findChildViewById(rootView, id);
      if (otp == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.timer;
      OTView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, which matches the type that getRoot
      // returns.
      return new EntryDetailBinding((LinearLayout) rootView, activityName, adFrame, btnBack, btnChat, generateQRCode, ivCopy, label, otp, refresh, timer);
    }
    // The numeric ID is turned into its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
