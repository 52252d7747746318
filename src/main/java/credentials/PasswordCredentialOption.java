/*
 * Builds password-type credential creation requests on top of CreateCredentialRequest. The first
 * constructor fixes the password type and rejects an empty password. The second takes its type
 * string from requestInfo and checks nothing.
 */
package credentials;

import android.os.Bundle;

import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialRequest.DisplayInfo;

public final class PasswordCredentialOption extends CreateCredentialRequest {
    public PasswordCredentialOption(String password, boolean allowAutoSelect, DisplayInfo details, boolean isSystemProviderRequired, Bundle requestData, Bundle candidateQueryData) {
        super("android.credentials.TYPE_PASSWORD_CREDENTIAL", requestData, candidateQueryData, isSystemProviderRequired, allowAutoSelect, details, null, false);
        // Runs after the super call; a null password throws NullPointerException instead of this
        // exception.
        if (password.length() <= 0) {
            throw new IllegalArgumentException("password should not be empty".toString());
        }
    }

    public PasswordCredentialOption(Bundle requestData, Bundle candidateQueryData, DisplayInfo details, String requestInfo, boolean allowAutoSelect, boolean isSystemProviderRequired) {
        super(requestInfo, requestData, candidateQueryData, isSystemProviderRequired, allowAutoSelect, details, null, false);
    }
}
