/*
 * Binds the layout R.layout.activity_my_cc, rooted in a FrameLayout, to fields for its barcode
 * scanner view and two image views. inflate creates the views and calls bind, which requires all
 * three children and throws NullPointerException naming the first one it cannot find.
 */
package authenticator.passkey.two.factor.authentication.otp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import authenticator.passkey.two.factor.authentication.otp.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class ActivityMyCcBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DecoratedBarcodeView barcodeView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnPickImage;

  private ActivityMyCcBinding(@NonNull FrameLayout rootView, @NonNull DecoratedBarcodeView barcodeView, @NonNull ImageView btnBack, @NonNull ImageView btnPickImage) {
    this.rootView = rootView;
    this.barcodeView = barcodeView;
    this.btnBack = btnBack;
    this.btnPickImage = btnPickImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyCcBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyCcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_cc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyCcBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order barcodeView, btnBack, btnPickImage, so when several are missing
      // the error names barcodeView.
      id = R.id.barcodeView;
      DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPickImage;
      ImageView btnPickImage = ViewBindings.findChildViewById(rootView, id);
      if (btnPickImage == null) {
        break missingId;
      }

      // The FrameLayout cast assumes the layout root is a FrameLayout, unlike the LinearLayout
      // roots of the other screens here.
      return new ActivityMyCcBinding((FrameLayout) rootView, barcodeView, btnBack, btnPickImage);
    }
    // id holds the value set by the last lookup, which is the missing one, since each lookup sets
    // it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
