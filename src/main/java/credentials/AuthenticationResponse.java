package credentials;

import androidx.credentials.PublicKeyCredential;

/**
 * The bundle of a passkey sign-in response (androidx PublicKeyCredential); empty or invalid JSON
 * throws IllegalArgumentException.
 */
public final class AuthenticationResponse extends BundleHolder {
    public AuthenticationResponse(final String authenticationResponseJson) {
        super(new PublicKeyCredential(authenticationResponseJson).getData());
    }
}
