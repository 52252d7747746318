/*
 * Binds the main screen layout (R.layout.activity_main) to typed fields. inflate creates the view
 * tree, bind finds the five required children under the root, and the constructor stores them
 * together with the root for getRoot. A missing child stops bind at that view and raises a
 * NullPointerException naming its resource, so no partial binding is returned.
 */
package authenticator.passkey.two.factor.authentication.otp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import authenticator.passkey.two.factor.authentication.otp.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final LinearLayout aedContainer;

  @NonNull
  public final View line1;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adViewContainer, @NonNull LinearLayout aedContainer, @NonNull View line1, @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.aedContainer = aedContainer;
    this.line1 = line1;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root; attaching afterwards keeps
    // that same object as what bind searches.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup breaks out of this block on null; only the path that finds all five views
    // reaches the return.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.aed_container;
      LinearLayout aedContainer = ViewBindings.findChildViewById(rootView, id);
      if (aedContainer == null) {
        break missingId;
      }

      id = R.id.line1;
      // line1 is bound as a plain View, so any view type under that id passes.
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout to match the layout's root element.
      return new ActivityMainBinding((LinearLayout) rootView, adViewContainer, aedContainer, line1, pager, tabLayout);
    }
    // Reached only through a break; id still holds the id of the lookup that came back empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
