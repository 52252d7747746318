package webauthn

import androidx.credentials.webauthn.AuthenticatorAssertionResponse
import androidx.credentials.webauthn.AuthenticatorAttestationResponse
import androidx.credentials.webauthn.PublicKeyCredentialCreationOptions
import androidx.credentials.webauthn.PublicKeyCredentialRequestOptions
import org.json.JSONObject

/**
 * The attestation of a new passkey, made after the user was verified: user present and verified,
 * backup eligible and backed up (passkeys go to the cloud backup).
 */
fun AttestationPayload(
    options: PublicKeyCredentialCreationOptions,
    credentialId: ByteArray,
    credentialPublicKey: ByteArray,
    origin: String,
) = AuthenticatorAttestationResponse(options, credentialId, credentialPublicKey, origin, true, true, true, true)

fun AuthenticatorAttestationResponse.toJson(): JSONObject = json()

/**
 * The assertion of a stored passkey, with the same flags as its attestation. The signature covers
 * the authenticator data and clientDataHash.
 */
fun AssertionPayload(
    options: PublicKeyCredentialRequestOptions,
    credentialId: ByteArray,
    origin: String,
    userHandle: ByteArray,
    clientDataHash: ByteArray,
) = AuthenticatorAssertionResponse(options, credentialId, origin, true, true, true, true, userHandle, null, clientDataHash)
