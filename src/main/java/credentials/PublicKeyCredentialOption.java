/*
 * Builds a public-key credential creation request with a fixed type and keeps its request JSON,
 * which must be non-empty and must parse as a JSON object.
 */
package credentials;

import android.os.Bundle;

import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialRequest.DisplayInfo;
import androidx.credentials.CreatePublicKeyCredentialRequest;

import org.json.JSONObject;

public final class PublicKeyCredentialOption extends CreateCredentialRequest {
    public static final CreatePublicKeyCredentialRequest.Companion DEFAULT = CreatePublicKeyCredentialRequest.Companion;
    public final String requestJson;

    public PublicKeyCredentialOption(String requestJson, boolean allowAutoSelect, boolean isSystemProviderRequired, DisplayInfo details, Bundle requestData, Bundle candidateQueryData) {
        super("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", requestData, candidateQueryData, isSystemProviderRequired, allowAutoSelect, details, null, false);
        this.requestJson = requestJson;
        // On success the constructor returns early. An empty string or any parse failure reaches
        // the throw, so "{}" passes and "[]" or "" fails. The parse error is not attached as the
        // cause.
        if (requestJson.length() != 0) {
            try {
                new JSONObject(requestJson);
                return;
            } catch (final Exception ex) {}
        }
        throw new IllegalArgumentException("requestJson must not be empty, and must be a valid JSON".toString());
    }
}
