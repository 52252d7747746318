// Stand-in for com.google.android.gms.auth.GoogleAuthException (play-services-auth-base), which is tied
// to Play services: a token request that failed.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
