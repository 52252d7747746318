/*
 * Gives typed access to the activity_settings screen: a LinearLayout root holding an ad
 * FrameLayout, a back ImageView, two SwitchCompat toggles and ten TextViews. inflate builds the
 * layout and defers to bind. bind looks up all fourteen child views in a fixed order and returns
 * only when every one is present; otherwise it throws naming the first absent id. The fields are
 * final and are set only by the private constructor, so a binding reflects the views found at bind
 * time and never changes afterwards.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so the layout root must be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final ImageView btnBack;

  /**
   * bind assigns whatever view carries btn_feedback to a TextView variable, so any TextView
   * subclass binds, while an unrelated view type fails with ClassCastException.
   */
  @NonNull
  public final TextView btnFeedback;

  @NonNull
  public final TextView btnGotoService;

  @NonNull
  public final TextView btnLanguage;

  @NonNull
  public final TextView btnQrCode;

  @NonNull
  public final TextView manageSubscription;

  /**
   * The view under ms_dark_mode must be a SwitchCompat or subclass, since the lookup result is
   * assigned to this type.
   */
  @NonNull
  public final SwitchCompat msDarkMode;

  /**
   * Typed SwitchCompat like msDarkMode, so the same type rule applies to the view under pass_lock.
   */
  @NonNull
  public final SwitchCompat passLock;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView shareApp;

  @NonNull
  public final TextView subscribeEntry;

  @NonNull
  public final TextView termsOfUse;

  /**
   * Declared as a TextView like the other rows; this binding only holds it and sets no text.
   */
  @NonNull
  public final TextView tvVersion;

  /**
   * Private: the only caller is bind, which supplies all fifteen arguments after checking each for
   * null.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adFrame, @NonNull ImageView btnBack, @NonNull TextView btnFeedback, @NonNull TextView btnGotoService, @NonNull TextView btnLanguage, @NonNull TextView btnQrCode, @NonNull TextView manageSubscription, @NonNull SwitchCompat msDarkMode, @NonNull SwitchCompat passLock, @NonNull TextView privacyPolicy, @NonNull TextView shareApp, @NonNull TextView subscribeEntry, @NonNull TextView termsOfUse, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.btnBack = btnBack;
    this.btnFeedback = btnFeedback;
    this.btnGotoService = btnGotoService;
    this.btnLanguage = btnLanguage;
    this.btnQrCode = btnQrCode;
    this.manageSubscription = manageSubscription;
    this.msDarkMode = msDarkMode;
    this.passLock = passLock;
    this.privacyPolicy = privacyPolicy;
    this.shareApp = shareApp;
    this.subscribeEntry = subscribeEntry;
    this.termsOfUse = termsOfUse;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflated root itself is returned for bind; the parent, when
    // given, only shapes layout params, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Fourteen lookups run from ad_frame to tv_version, each storing its id first. The first null
    // breaks out, leaving that id for the message below; for example, if pass_lock were the only
    // view absent, the eight earlier lookups succeed and the message names pass_lock.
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

      id = R.id.btn_feedback;
      TextView btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btn_goto_service;
      TextView btnGotoService = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoService == null) {
        break missingId;
      }

      id = R.id.btn_language;
      TextView btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btn_qr_code;
      TextView btnQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnQrCode == null) {
        break missingId;
      }

      id = R.id.manage_subscription;
      TextView manageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscription == null) {
        break missingId;
      }

      id = R.id.ms_dark_mode;
      SwitchCompat msDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (msDarkMode == null) {
        break missingId;
      }

      id = R.id.pass_lock;
      SwitchCompat passLock = ViewBindings.findChildViewById(rootView, id);
      if (passLock == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.share_app;
      TextView shareApp = ViewBindings.findChildViewById(rootView, id);
      if (shareApp == null) {
        break missingId;
      }

      id = R.id.subscribe_entry;
      TextView subscribeEntry = ViewBindings.findChildViewById(rootView, id);
      if (subscribeEntry == null) {
        break missingId;
      }

      id = R.id.terms_of_use;
      TextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast to LinearLayout can still fail if the
      // root is some other type.
      return new ActivitySettingsBinding((LinearLayout) rootView, adFrame, btnBack, btnFeedback, btnGotoService, btnLanguage, btnQrCode, manageSubscription, msDarkMode, passLock, privacyPolicy, shareApp, subscribeEntry, termsOfUse, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name of the first absent id becomes the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
