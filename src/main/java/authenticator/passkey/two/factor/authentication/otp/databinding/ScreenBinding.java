/*
 * Connects the child views of the fragment_auth_main layout to typed, final fields under a
 * CoordinatorLayout root. The inflate methods build the hierarchy and call bind. bind checks
 * eleven IDs in order and throws, naming the first one that is missing. topButtons is handled
 * differently: bind does not check it, and the constructor looks it up from the root.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;
import com.leinardi.android.speeddial.SpeedDialView;

public final class ScreenBinding implements ViewBinding {
  /**
   * The root is a CoordinatorLayout; bind casts the view it receives to that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView authItemList;

  @NonNull
  public final SpeedDialView btnAdd;

  @NonNull
  public final ImageView btnChat;

  @NonNull
  public final TextView btnFirstManual;

  @NonNull
  public final AppCompatButton btnScanQRCode;

  @NonNull
  public final ImageView buttonBorder;

  @NonNull
  public final LinearLayout emptyListView;

  @NonNull
  public final ImageView ivLastPhoto;

  @NonNull
  public final FrameLayout lastPhotoTips;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * This field is not passed in or checked by bind; the constructor sets it by searching the root
   * for R.id.topButtons.
   */
  @NonNull
  public final LinearLayout topButtons;

  /**
   * The constructor is public and takes eleven child views; unlike them, topButtons is found here
   * rather than supplied.
   */
  public ScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView authItemList, @NonNull SpeedDialView btnAdd, @NonNull ImageView btnChat, @NonNull TextView btnFirstManual, @NonNull AppCompatButton btnScanQRCode, @NonNull ImageView buttonBorder, @NonNull LinearLayout emptyListView, @NonNull ImageView ivLastPhoto, @NonNull FrameLayout lastPhotoTips, @NonNull SearchView searchView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.authItemList = authItemList;
    this.btnAdd = btnAdd;
    this.btnChat = btnChat;
    this.btnFirstManual = btnFirstManual;
    this.btnScanQRCode = btnScanQRCode;
    this.buttonBorder = buttonBorder;
    this.emptyListView = emptyListView;
    this.ivLastPhoto = ivLastPhoto;
    this.lastPhotoTips = lastPhotoTips;
    this.searchView = searchView;
    this.toolbar = toolbar;
    // This lookup uses rootView.findViewById rather than ViewBindings, and it runs on every
    // construction, including a direct call that bypasses bind.
    this.topButtons = rootView.findViewById(R.id.topButtons);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached so the returned view is the layout root; when attachToParent
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_auth_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each of the eleven checks that fails breaks out here with id naming the view that was not
    // found.
    missingId: {
      id = R.id.auth_item_list;
      RecyclerView authItemList = ViewBindings.findChildViewById(rootView, id);
      if (authItemList == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      SpeedDialView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      // This ID is R.id.btn_chat, in snake_case, while its neighbours such as R.id.btnAdd use
      // camelCase, so the layout has to use exactly these forms.
      id = R.id.btn_chat;
      ImageView btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnFirstManual;
      TextView btnFirstManual = ViewBindings.findChildViewById(rootView, id);
      if (btnFirstManual == null) {
        break missingId;
      }

      id = R.id.btnScanQRCode;
      AppCompatButton btnScanQRCode = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQRCode == null) {
        break missingId;
      }

      id = R.id.button_border;
      ImageView buttonBorder = ViewBindings.findChildViewById(rootView, id);
      if (buttonBorder == null) {
        break missingId;
      }

      id = R.id.emptyListView;
      LinearLayout emptyListView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListView == null) {
        break missingId;
      }

      id = R.id.ivLastPhoto;
      ImageView ivLastPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivLastPhoto == null) {
        break missingId;
      }

      id = R.id.lastPhotoTips;
      FrameLayout lastPhotoTips = ViewBindings.findChildViewById(rootView, id);
      if (lastPhotoTips == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven views are non-null; the cast requires the root to be a
      // CoordinatorLayout.
      return new ScreenBinding((CoordinatorLayout) rootView, authItemList, btnAdd, btnChat, btnFirstManual, btnScanQRCode, buttonBorder, emptyListView, ivLastPhoto, lastPhotoTips, searchView, toolbar);
    }
    // The numeric ID is turned into its resource name; for example, a missing ivLastPhoto gives a
    // message ending in id/ivLastPhoto.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
