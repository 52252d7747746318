package credentials;

import android.os.Bundle;

import androidx.work.o_2;

import details.RequestDetails;

import options.ViewFinder;

import org.json.JSONObject;

public final class PublicKeyCredentialOption extends ViewFinder {
    public static final o_2 DEFAULT = new o_2(13, 0);
    public final String requestJson;

    public PublicKeyCredentialOption(String requestJson, boolean allowAutoSelect, boolean isSystemProviderRequired, RequestDetails details, Bundle requestData, Bundle candidateQueryData) {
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
