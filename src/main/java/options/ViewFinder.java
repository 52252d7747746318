package options;

import android.os.Bundle;

import androidx.credentials.CreateCredentialRequest;

/**
 * androidx's CreateCredentialRequest with its arguments in the order the credential options pass
 * them; no origin is set and immediately available credentials are not preferred.
 */
public abstract class ViewFinder extends CreateCredentialRequest {
    public ViewFinder(Bundle requestData, Bundle candidateQueryData, DisplayInfo details, String type, boolean allowAutoSelect, boolean isSystemProviderRequired) {
        super(type, requestData, candidateQueryData, isSystemProviderRequired, allowAutoSelect, details, null, false);
    }
}
