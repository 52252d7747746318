/*
 * Completes a passkey sign-in after the biometric prompt succeeds. It builds a WebAuthn assertion
 * for the given credential, signs it with the credential's EC private key, and returns the
 * credential JSON, with a clientDataJSON entry added, as a GetCredentialResponse. Any error
 * finishes the activity without a result. A failed attempt keeps the prompt and the activity open.
 */
package com.obtetro.zalnqw.passkey.credentials

import android.app.Activity
import android.content.Intent
import android.credentials.Credential
import android.credentials.GetCredentialResponse
import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult
import androidx.credentials.webauthn.AuthenticatorAssertionResponse
import androidx.credentials.webauthn.FidoPublicKeyCredential
import androidx.credentials.webauthn.PublicKeyCredentialRequestOptions
import com.calvania.core.ads.AdManager
import com.beldazo.utils.AppUtils2
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import credentials.AuthenticationResponse
import java.security.Signature
import java.security.interfaces.ECPrivateKey
import kotlin.text.Regex
import logging.LogUtilHolder

class SignInAuthCallback(
    private val activity: CredentialsActivity,
    private val request: PublicKeyCredentialRequestOptions,
    private val credentialId: ByteArray,
    private val origin: String,
    private val userId: ByteArray,
    private val clientDataHash: ByteArray,
    private val credentialSource: ECPrivateKey,
) : AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        LogUtilHolder.error(errString.toString())
        activity.finish()
    }

    override fun onAuthenticationFailed() {
        // The prompt stays open for another try, so the activity does too.
        LogUtilHolder.error("Authentication failed")
    }

    override fun onAuthenticationSucceeded(result: AuthenticationResult) {
        // The same flags as the passkey's attestation; the signature covers the authenticator data
        // and clientDataHash.
        val assertionData = AuthenticatorAssertionResponse(
            request, credentialId, origin, up = true, uv = true, be = true, bs = true,
            userHandle = userId, clientDataHash = clientDataHash
        )

        LogUtilHolder.debug("response.dataToSign(): " + AppUtils2.encodeBase64(assertionData.dataToSign()))

        // 使用 credentialSource 进行签名
        val signature = Signature.getInstance("SHA256withECDSA")
        // SHA256withECDSA hashes dataToSign with SHA-256 and yields a DER-encoded ECDSA signature.
        // It is stored on assertionData before json() is called, so the credential JSON below
        // carries it.
        signature.initSign(credentialSource)
        signature.update(assertionData.dataToSign())
        val assertionSignature = signature.sign()
        assertionData.signature = assertionSignature

        val credential = FidoPublicKeyCredential(credentialId, assertionData, "platform")

        val credentialJson: String = credential.json()
        LogUtilHolder.debug("+++ credential.json(): $credentialJson")

        val challengeBase64 = AppUtils2.encodeBase64(request.challenge)

        // Only one trailing slash is removed: an origin ending in "/" loses it, while one ending
        // in "//" keeps one. crossOrigin is always false.
        val clientDataJSON = """{"type":"webauthn.get","challenge":"${challengeBase64}","origin":"${Regex("/$").replace(origin, "")}","crossOrigin":false}"""
        val bytes = clientDataJSON.toByteArray()
        val finalResult = StringBuilder()

        LogUtilHolder.debug("+++ ClientDataJSON: $clientDataJSON")

        val clientDataJSONBase64 = AppUtils2.encodeBase64(bytes)

        // Insert clientDataJSON as the first entry of the "response" object
        finalResult.append(credential.json().substringBefore("response\":{"))

        finalResult.append("response\":{\"clientDataJSON\":\"").append(clientDataJSONBase64).append("\",")

        finalResult.append(credential.json().substringAfter("response\":{"))

        val finalJson = finalResult.toString()
        LogUtilHolder.debug(finalJson)
        val responseIntent: Intent = Intent()
        val response = AuthenticationResponse(finalJson)
        // The framework reads the get result from this extra name, and the type string marks the
        // bundle as a public-key credential.
        responseIntent.putExtra(
            "android.service.credentials.extra.GET_CREDENTIAL_RESPONSE",
            GetCredentialResponse(
                Credential("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", response.bundle)
            )
        )
        // The result is set first, then the ad and analytics run, then finish(), so the caller
        // gets RESULT_OK with the assertion.
        activity.setResult(Activity.RESULT_OK, responseIntent)
        AdManager.getInstance().showInterstitial(activity, null)
        Firebase.analytics.logEvent("passkey_signIn_success", null)
        activity.finish()

    }

}
