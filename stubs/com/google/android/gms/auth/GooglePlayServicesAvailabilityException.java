// Stand-in for com.google.android.gms.auth.GooglePlayServicesAvailabilityException
// (play-services-auth-base): Play services missing or out of date. The stand-ins never throw it; the
// Drive client and the app only test for it.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
