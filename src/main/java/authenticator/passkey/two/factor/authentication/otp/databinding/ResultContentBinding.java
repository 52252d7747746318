/*
 * Connects the five required child views of the result_content layout to typed, final fields on a
 * LinearLayout root. The inflate methods create the hierarchy and hand its root to bind. bind
 * finds each child by ID in order, throws naming the first one absent, and otherwise returns a
 * binding that never changes.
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

public final class ResultContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnChat;

  @NonNull
  public final Button btnScanAgain;

  @NonNull
  public final TextView scanResult;

  /**
   * The constructor is private; bind calls it only once every reference is non-null.
   */
  private ResultContentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adFrame, @NonNull ImageView btnBack, @NonNull ImageView btnChat, @NonNull Button btnScanAgain, @NonNull TextView scanResult) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.btnBack = btnBack;
    this.btnChat = btnChat;
    this.btnScanAgain = btnScanAgain;
    this.scanResult = scanResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the new root as the return value, and parent only supplies the root's layout
    // params until it is attached below.
    View root = inflater.inflate(R.layout.result_content, parent, false);
    // A null parent combined with attachToParent set to true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultContentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets one throw below report whichever lookup failed first.
    missingId: {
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

      // btnScanAgain is typed as Button, while btnBack and btnChat are ImageView; a view of the
      // wrong type under an ID fails at this assignment.
      id = R.id.btnScanAgain;
      Button btnScanAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnScanAgain == null) {
        break missingId;
      }

      id = R.id.scanResult;
      TextView scanResult = ViewBindings.findChildViewById(rootView, id);
      if (scanResult == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires a LinearLayout root.
      return new ResultContentBinding((LinearLayout) rootView, adFrame, btnBack, btnChat, btnScanAgain, scanResult);
    }
    // For example, a missing scanResult yields a message ending in id/scanResult.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
