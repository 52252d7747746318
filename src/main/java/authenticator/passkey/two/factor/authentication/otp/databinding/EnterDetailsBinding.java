/*
 * Connects the views of the enter_details layout to typed, final fields so callers avoid their own
 * ID lookups. Callers create a binding through one of the two inflate methods or through bind.
 * Each inflate method builds the view hierarchy from R.layout.enter_details and then hands the
 * root to bind. bind finds every required child by its ID, one after another, and constructs the
 * binding only when all of them are present. If any child is missing, bind throws and no binding
 * is returned. After construction nothing changes, so a binding always refers to the same single
 * hierarchy.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The constructor is private, so instances only come from bind, where every reference has already
 * been checked for null.
 */
public final class EnterDetailsBinding implements ViewBinding {
  /**
   * This is the root of the hierarchy that getRoot returns; bind casts the view it receives to
   * LinearLayout, so that view must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final TextInputEditText algorithmInput;

  /**
   * Each layout field and its matching input field are looked up separately, by their own IDs;
   * nothing here checks that an input sits inside its layout.
   */
  @NonNull
  public final TextInputLayout algorithmLayout;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextInputEditText digitsInput;

  @NonNull
  public final TextInputLayout digitsLayout;

  @NonNull
  public final TextInputEditText issuerInput;

  @NonNull
  public final TextInputLayout issuerLayout;

  @NonNull
  public final TextInputEditText labelInput;

  @NonNull
  public final TextInputLayout labelLayout;

  /**
   * notesInput is the only input field in this class that has no matching TextInputLayout field.
   */
  @NonNull
  public final TextInputEditText notesInput;

  @NonNull
  public final TextInputEditText periodInput;

  @NonNull
  public final TextInputLayout periodLayout;

  @NonNull
  public final TextInputEditText secretInput;

  @NonNull
  public final TextInputLayout secretLayout;

  @NonNull
  public final TextInputEditText typeInput;

  @NonNull
  public final TextInputLayout typeLayout;

  /**
   * This constructor only stores the references; every lookup and null check happens in bind
   * before it runs.
   */
  private EnterDetailsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adFrame, @NonNull TextInputEditText algorithmInput, @NonNull TextInputLayout algorithmLayout, @NonNull ImageView btnBack, @NonNull TextView btnOk, @NonNull TextInputEditText digitsInput, @NonNull TextInputLayout digitsLayout, @NonNull TextInputEditText issuerInput, @NonNull TextInputLayout issuerLayout, @NonNull TextInputEditText labelInput, @NonNull TextInputLayout labelLayout, @NonNull TextInputEditText notesInput, @NonNull TextInputEditText periodInput, @NonNull TextInputLayout periodLayout, @NonNull TextInputEditText secretInput, @NonNull TextInputLayout secretLayout, @NonNull TextInputEditText typeInput, @NonNull TextInputLayout typeLayout) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.algorithmInput = algorithmInput;
    this.algorithmLayout = algorithmLayout;
    this.btnBack = btnBack;
    this.btnOk = btnOk;
    this.digitsInput = digitsInput;
    this.digitsLayout = digitsLayout;
    this.issuerInput = issuerInput;
    this.issuerLayout = issuerLayout;
    this.labelInput = labelInput;
    this.labelLayout = labelLayout;
    this.notesInput = notesInput;
    this.periodInput = periodInput;
    this.periodLayout = periodLayout;
    this.secretInput = secretInput;
    this.secretLayout = secretLayout;
    this.typeInput = typeInput;
    this.typeLayout = typeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; the caller
   * attaches getRoot() itself wherever it is needed.
   */
  @NonNull
  public static EnterDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the new root rather than the parent, while a non-null
    // parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.enter_details, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves all eighteen required children of an already inflated root and returns a binding that
   * holds them, or throws naming the first ID it could not find.
   */
  @NonNull
  public static EnterDetailsBinding bind(@NonNull View rootView) {
    // id is set to the ID of each lookup before that lookup runs, so after a break it still names
    // the view that was not found.
    int id;
    // A failed lookup breaks out of this labeled block, skips the return and falls through to the
    // throw; reaching the end of the block means all eighteen views were found.
    missingId: {
      // Lookups run in field order, and only the first missing view is reported; for example, if
      // both digitsInput and typeInput are absent, the error names digitsInput.
      id = R.id.adFrame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.algorithmInput;
      TextInputEditText algorithmInput = ViewBindings.findChildViewById(rootView, id);
      if (algorithmInput == null) {
        break missingId;
      }

      id = R.id.algorithmLayout;
      TextInputLayout algorithmLayout = ViewBindings.findChildViewById(rootView, id);
      if (algorithmLayout == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.digitsInput;
      TextInputEditText digitsInput = ViewBindings.findChildViewById(rootView, id);
      if (digitsInput == null) {
        break missingId;
      }

      id = R.id.digitsLayout;
      TextInputLayout digitsLayout = ViewBindings.findChildViewById(rootView, id);
      if (digitsLayout == null) {
        break missingId;
      }

      id = R.id.issuerInput;
      TextInputEditText issuerInput = ViewBindings.findChildViewById(rootView, id);
      if (issuerInput == null) {
        break missingId;
      }

      id = R.id.issuerLayout;
      TextInputLayout issuerLayout = ViewBindings.findChildViewById(rootView, id);
      if (issuerLayout == null) {
        break missingId;
      }

      id = R.id.labelInput;
      TextInputEditText labelInput = ViewBindings.findChildViewById(rootView, id);
      if (labelInput == null) {
        break missingId;
      }

      id = R.id.labelLayout;
      TextInputLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.notesInput;
      TextInputEditText notesInput = ViewBindings.findChildViewById(rootView, id);
      if (notesInput == null) {
        break missingId;
      }

      id = R.id.periodInput;
      TextInputEditText periodInput = ViewBindings.findChildViewById(rootView, id);
      if (periodInput == null) {
        break missingId;
      }

      id = R.id.periodLayout;
      TextInputLayout periodLayout = ViewBindings.findChildViewById(rootView, id);
      if (periodLayout == null) {
        break missingId;
      }

      id = R.id.secretInput;
      TextInputEditText secretInput = ViewBindings.findChildViewById(rootView, id);
      if (secretInput == null) {
        break missingId;
      }

      id = R.id.secretLayout;
      TextInputLayout secretLayout = ViewBindings.findChildViewById(rootView, id);
      if (secretLayout == null) {
        break missingId;
      }

      id = R.id.typeInput;
      TextInputEditText typeInput = ViewBindings.findChildViewById(rootView, id);
      if (typeInput == null) {
        break missingId;
      }

      id = R.id.typeLayout;
      TextInputLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a LinearLayout, even after every
      // child was found.
      return new EnterDetailsBinding((LinearLayout) rootView, adFrame, algorithmInput, algorithmLayout, btnBack, btnOk, digitsInput, digitsLayout, issuerInput, issuerLayout, labelInput, labelLayout, notesInput, periodInput, periodLayout, secretInput, secretLayout, typeInput, typeLayout);
    }
    // getResourceName turns the numeric ID into its package:id/name form; for example, when btnOk
    // is missing the name ends in id/btnOk.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a binding with a null field is never returned; a layout that lacks a
    // required view fails as soon as bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
