/*
 * Collects the seven child views of the activity_scan_result layout under a LinearLayout root: an
 * ad FrameLayout, three TextViews, a back ImageView and download and rescan Buttons. The
 * constructor is private, so instances come only from bind, reached directly or through either
 * inflate overload. bind checks each id in a fixed order and either returns a binding with every
 * field filled or throws naming the first absent view, so a caller never holds one with null
 * fields.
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

public final class ActivityScanResultBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed LinearLayout because bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final TextView aiSupport;

  @NonNull
  public final TextView auth2faContent;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final Button btnRescan;

  @NonNull
  public final TextView scanResult;

  private ActivityScanResultBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adFrame, @NonNull TextView aiSupport, @NonNull TextView auth2faContent, @NonNull ImageView btnBack, @NonNull Button btnDownload, @NonNull Button btnRescan, @NonNull TextView scanResult) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.aiSupport = aiSupport;
    this.auth2faContent = auth2faContent;
    this.btnBack = btnBack;
    this.btnDownload = btnDownload;
    this.btnRescan = btnRescan;
    this.scanResult = scanResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching makes inflate return the layout root instead of the parent, so
    // bind searches the right tree.
    View root = inflater.inflate(R.layout.activity_scan_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanResultBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from ad_frame through scan_result. If, say, only btn_download were absent, the
    // four earlier lookups succeed, id holds btn_download's id at the break and the message names
    // it.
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

      id = R.id.auth2fa_content;
      TextView auth2faContent = ViewBindings.findChildViewById(rootView, id);
      if (auth2faContent == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_download;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_rescan;
      Button btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = R.id.scan_result;
      TextView scanResult = ViewBindings.findChildViewById(rootView, id);
      if (scanResult == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views.
      return new ActivityScanResultBinding((LinearLayout) rootView, adFrame, aiSupport, auth2faContent, btnBack, btnDownload, btnRescan, scanResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields a string of the form package:type/entry, so the message shows which
    // id in which package was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
