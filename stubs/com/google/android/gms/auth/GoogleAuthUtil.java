// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (play-services-auth-base), which asks Play
// services for OAuth tokens: only what GoogleAccountCredential (google-api-client-android) calls. A token
// is issued for the account signed in through the GoogleSignIn stand-in, for the scopes it was granted;
// the loopback Drive server (driveserver.LoopbackDriveServer) keeps each token's files apart.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.IOException;

public final class GoogleAuthUtil {
    /** A token is this prefix followed by the account name. */
    public static final String TOKEN_PREFIX = "standin-token.";

    private GoogleAuthUtil() {
    }

    /** scope is "oauth2:" followed by the scope URIs, separated by spaces. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("BadUsername");
        }
        String uris = scope.startsWith("oauth2:") ? scope.substring("oauth2:".length()) : scope;
        for (String uri : uris.trim().split("\\s+")) {
            if (!uri.isEmpty() && !account.getGrantedScopes().contains(new Scope(uri))) {
                throw new UserRecoverableAuthException("NeedPermission", new Intent());
            }
        }
        return TOKEN_PREFIX + accountName;
    }

    /** Tokens are not cached here, so there is nothing to clear. */
    public static void clearToken(Context context, String token) {
    }
}
