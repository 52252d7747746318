// Stand-in for the Google sign-in screen of play-services-auth: signs in the account that the system
// property GoogleSignIn.ACCOUNT_PROPERTY names, granting the scopes asked for (or those that
// GoogleSignIn.SCOPES_PROPERTY lists), and returns at once; with no account set it cancels.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SignInStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty(GoogleSignIn.ACCOUNT_PROPERTY, "");
        if (email.isEmpty()) {
            setResult(RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED)));
        } else {
            String granted = System.getProperty(GoogleSignIn.SCOPES_PROPERTY);
            String[] scopes = granted != null ? granted.trim().split("\\s+")
                    : getIntent().getStringArrayExtra(GoogleSignIn.EXTRA_SCOPES);
            Storage.getInstance(this).saveDefaultGoogleSignInAccount(
                    GoogleSignIn.account(email, scopes), GoogleSignInOptions.DEFAULT_SIGN_IN);
            setResult(RESULT_OK, new Intent()
                    .putExtra(GoogleSignIn.EXTRA_EMAIL, email)
                    .putExtra(GoogleSignIn.EXTRA_SCOPES, scopes));
        }
        finish();
    }
}
