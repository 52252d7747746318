package provider

import android.credentials.CreateCredentialResponse
import android.credentials.Credential
import android.credentials.GetCredentialResponse
import android.os.Bundle
import androidx.annotation.RequiresApi

/**
 * The framework (API 34) objects a credential provider's activity puts in its result intent, as
 * androidx's PendingIntentHandler builds them.
 */
@RequiresApi(34)
object CredentialsHelper {
    fun createCredentialResponse(data: Bundle) = CreateCredentialResponse(data)

    fun createCredential(type: String, data: Bundle) = Credential(type, data)

    fun getCredentialResponse(credential: Credential) = GetCredentialResponse(credential)
}
