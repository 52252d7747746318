/*
 * Concrete credential option that forwards every argument unchanged to CredentialOption, with the
 * signer set typed as strings.
 */
package credentials;

import android.os.Bundle;

import java.util.Set;

public final class GetCredentialOption extends CredentialOption {

    public GetCredentialOption(String type, Bundle requestData, Bundle candidateQueryData, boolean allowAutoSelect, Set<String> allowedSigners) {
        super(type, requestData, candidateQueryData, allowAutoSelect, allowedSigners);
    }
}
