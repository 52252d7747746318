package credentials;

import android.os.Bundle;

import androidx.credentials.CreateCredentialRequest.DisplayInfo;
import androidx.credentials.CreatePublicKeyCredentialRequest;

import options.ViewFinder;

import org.json.JSONObject;

public final class PublicKeyCredentialOption extends ViewFinder {
    public static final CreatePublicKeyCredentialRequest.Companion DEFAULT = CreatePublicKeyCredentialRequest.Companion;
    public final String requestJson;

    public PublicKeyCredentialOption(String requestJson, boolean allowAutoSelect, boolean isSystemProviderRequired, DisplayInfo details, Bundle requestData, Bundle candidateQueryData) {
        super(requestData, candidateQueryData, details, "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", allowAutoSelect, isSystemProviderRequired);
        // Assigned before validation, because the check below may throw.
        this.requestJson = requestJson;
        // The parsed object is discarded and only proves the text is JSON. Empty or unparsable
        // text throws IllegalArgumentException.
        if (requestJson.length() != 0) {
            try {
                new JSONObject(requestJson);
                return;
            } catch (final Exception ex) {}
        }
        throw new IllegalArgumentException("requestJson must not be empty, and must be a valid JSON".toString());
    }
}
