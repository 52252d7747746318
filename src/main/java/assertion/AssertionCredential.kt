package assertion

import androidx.credentials.webauthn.AuthenticatorResponse
import androidx.credentials.webauthn.FidoPublicKeyCredential

/** The public-key credential of a passkey on this device (a platform authenticator). */
fun AssertionCredential(rawId: ByteArray, response: AuthenticatorResponse) =
    FidoPublicKeyCredential(rawId, response, "platform")
