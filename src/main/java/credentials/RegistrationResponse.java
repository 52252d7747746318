/*
 * Wraps a registration response JSON string in the Bundle that CreatePublicKeyCredentialResponse
 * produces.
 */
package credentials;

import androidx.credentials.CreatePublicKeyCredentialResponse;

import org.json.JSONObject;

public final class RegistrationResponse extends BundleHolder {
    public RegistrationResponse(final String string) {
        super(new CreatePublicKeyCredentialResponse(string).getData());
        // The bundle is built before this check, and empty or non-object JSON then throws.
        if (string.length() != 0) {
            try {
                new JSONObject(string);
                return;
            }
            catch (final Exception ex) {}
        }
        throw new IllegalArgumentException("registrationResponseJson must not be empty, and must be a valid JSON".toString());
    }
}
