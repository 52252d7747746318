/*
 * Public-key retrieval option that always allows auto-select and keeps the request JSON, rejecting
 * empty text and text that JSONObject cannot parse.
 */
package credentials;

import android.os.Bundle;

import java.util.Set;

import org.json.JSONObject;

public final class PublicKeyGetOption extends CredentialOption {
    public final String requestJson;

    public PublicKeyGetOption(String requestJson, Set<String> allowedSigners, Bundle requestData, Bundle candidateQueryData) {
        super("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", requestData, candidateQueryData, true, allowedSigners);
        this.requestJson = requestJson;
        // A null requestJson fails at length() with NullPointerException, outside the validation
        // try block.
        if (requestJson.length() != 0) {
            try {
                new JSONObject(requestJson);
                return;
            } catch (final Exception ex) {
            }
        }
        throw new IllegalArgumentException("requestJson must not be empty, and must be a valid JSON".toString());
    }
}
