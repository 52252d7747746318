package com.obtetro.zalnqw.cloud.googleauth;

/**
 * Base of the sign-in results; CancelReason says why a sign-in was cancelled.
 */
public abstract class SignInResult {
    public enum CancelReason { NetworkError, Canceled, PermissionNotGranted }
}
