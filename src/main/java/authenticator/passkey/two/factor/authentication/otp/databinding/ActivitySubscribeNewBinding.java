/*
 * Binds the activity_subscribe_new layout: a FrameLayout root with close and border ImageViews, a
 * RecyclerView of products and five TextViews for restore, subscribe, free-trial text, privacy
 * policy and terms of use. inflate builds the tree and passes its root to bind, which looks up all
 * eight child views in a fixed order. The holder is created only when every lookup succeeds;
 * otherwise bind throws a NullPointerException naming the first absent id, so the public fields
 * are never null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;

public final class ActivitySubscribeNewBinding implements ViewBinding {
  /**
   * Returned by getRoot; the layout root must be a FrameLayout because bind casts to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnRestore;

  /**
   * Typed TextView, so a Button or other TextView subclass under btn_subscribe binds as well.
   */
  @NonNull
  public final TextView btnSubscribe;

  @NonNull
  public final ImageView buttonBorder;

  @NonNull
  public final TextView freeTrialTips;

  /**
   * Looked up under the same id name as in the settings layout, but resolved within this tree
   * only, so each binding gets its own view.
   */
  @NonNull
  public final TextView privacyPolicy;

  /**
   * No adapter or layout manager is attached here; callers set them before items appear.
   */
  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final TextView termsOfUse;

  /**
   * Private; bind passes all nine arguments after checking the eight children for null.
   */
  private ActivitySubscribeNewBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose, @NonNull TextView btnRestore, @NonNull TextView btnSubscribe, @NonNull ImageView buttonBorder, @NonNull TextView freeTrialTips, @NonNull TextView privacyPolicy, @NonNull RecyclerView productList, @NonNull TextView termsOfUse) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnRestore = btnRestore;
    this.btnSubscribe = btnSubscribe;
    this.buttonBorder = buttonBorder;
    this.freeTrialTips = freeTrialTips;
    this.privacyPolicy = privacyPolicy;
    this.productList = productList;
    this.termsOfUse = termsOfUse;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscribeNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscribeNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself; attachment, if asked for,
    // follows, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_subscribe_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscribeNewBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run from btn_close to terms_of_use. Each stores its id first, and the first
    // null breaks out with that id kept; a layout lacking both privacy_policy and terms_of_use
    // reports only privacy_policy, the earlier of the two.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_restore;
      TextView btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.button_border;
      ImageView buttonBorder = ViewBindings.findChildViewById(rootView, id);
      if (buttonBorder == null) {
        break missingId;
      }

      id = R.id.free_trial_tips;
      TextView freeTrialTips = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialTips == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.product_list;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.terms_of_use;
      TextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded; the FrameLayout cast can still fail if the root
      // is another type.
      return new ActivitySubscribeNewBinding((FrameLayout) rootView, btnClose, btnRestore, btnSubscribe, buttonBorder, freeTrialTips, privacyPolicy, productList, termsOfUse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first absent id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
