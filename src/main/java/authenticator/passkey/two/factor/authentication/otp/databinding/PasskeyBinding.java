/*
 * Connects the nine required child views of the passkey layout to typed, final fields under a
 * FrameLayout root. The two inflate methods build the hierarchy and then delegate to bind, which
 * is also usable on a root that is already inflated. bind looks up each child by ID in field
 * order, stops at the first one missing and throws with its resource name. When all nine are
 * found, it constructs the binding, which stays fixed afterwards.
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
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;

public final class PasskeyBinding implements ViewBinding {
  /**
   * The root here is a FrameLayout, unlike most other bindings in this package; bind's cast
   * requires exactly that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView aiSupport;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ImageView ivCloseTip;

  @NonNull
  public final RecyclerView rvPasskeys;

  @NonNull
  public final Button scan;

  @NonNull
  public final SearchView searchView;

  /**
   * serviceSettingsTipFrame is typed as LinearLayout, so the view with this ID must be a
   * LinearLayout or bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout serviceSettingsTipFrame;

  @NonNull
  public final TextView tip;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private; it only assigns the references that bind has already checked.
   */
  private PasskeyBinding(@NonNull FrameLayout rootView, @NonNull TextView aiSupport, @NonNull TextView emptyView, @NonNull ImageView ivCloseTip, @NonNull RecyclerView rvPasskeys, @NonNull Button scan, @NonNull SearchView searchView, @NonNull LinearLayout serviceSettingsTipFrame, @NonNull TextView tip, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.aiSupport = aiSupport;
    this.emptyView = emptyView;
    this.ivCloseTip = ivCloseTip;
    this.rvPasskeys = rvPasskeys;
    this.scan = scan;
    this.searchView = searchView;
    this.serviceSettingsTipFrame = serviceSettingsTipFrame;
    this.tip = tip;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasskeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasskeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the layout root as the return value, and attaching is done separately so
    // the result passed to bind is always that root.
    View root = inflater.inflate(R.layout.passkey, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasskeyBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks to the throw, skipping construction.
    missingId: {
      // Because the order here is fixed, with both tip and toolbar missing the message names tip.
      id = R.id.ai_support;
      TextView aiSupport = ViewBindings.findChildViewById(rootView, id);
      if (aiSupport == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.iv_close_tip;
      ImageView ivCloseTip = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseTip == null) {
        break missingId;
      }

      id = R.id.rv_passkeys;
      RecyclerView rvPasskeys = ViewBindings.findChildViewById(rootView, id);
      if (rvPasskeys == null) {
        break missingId;
      }

      id = R.id.scan;
      Button scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.service_settings_tip_frame;
      LinearLayout serviceSettingsTipFrame = ViewBindings.findChildViewById(rootView, id);
      if (serviceSettingsTipFrame == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new PasskeyBinding((FrameLayout) rootView, aiSupport, emptyView, ivCloseTip, rvPasskeys, scan, searchView, serviceSettingsTipFrame, tip, toolbar);
    }
    // The numeric ID left in id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
