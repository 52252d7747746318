// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth), which needs
// Play services: only the members the app calls. The signed-in account is kept where the library keeps
// it (play-services-base's Storage); SignInStandInActivity signs in the account that the system
// property "gms.signin.account" names.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignIn {
    /** The account the stand-in sign-in screen signs in; unset or empty cancels the sign-in. */
    public static final String ACCOUNT_PROPERTY = "gms.signin.account";
    /** Optional: the scopes granted, separated by spaces; unset grants every scope asked for. */
    public static final String SCOPES_PROPERTY = "gms.signin.scopes";

    static final String EXTRA_EMAIL = "standin.signin.email";
    static final String EXTRA_SCOPES = "standin.signin.scopes";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
    }

    /** The result of the sign-in screen: its account, or an ApiException when it was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        return Tasks.forResult(account(email, data.getStringArrayExtra(EXTRA_SCOPES)));
    }

    static GoogleSignInAccount account(String email, String[] scopeUris) {
        List<Scope> scopes = new ArrayList<>();
        if (scopeUris != null) {
            for (String uri : scopeUris) {
                if (!uri.isEmpty()) {
                    scopes.add(new Scope(uri));
                }
            }
        }
        Account account = new Account(email, "com.google");
        return scopes.isEmpty() ? GoogleSignInAccount.fromAccount(account)
                : GoogleSignInAccount.fromAccountAndScopes(account, scopes.get(0),
                        scopes.subList(1, scopes.size()).toArray(new Scope[0]));
    }
}
