/*
 * The intent action picks a create or sign-in path; each pulls the pending request out of the
 * intent, parses its WebAuthn JSON, and either finishes without a result when a piece is missing
 * or hands a prepared callback to the prompt built in authenticate. The companion turns a
 * BigInteger into a fixed 32-byte array.
 */
package com.obtetro.zalnqw.passkey.credentials

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.provider.PendingIntentHandler
import androidx.credentials.webauthn.PublicKeyCredentialCreationOptions
import androidx.credentials.webauthn.PublicKeyCredentialRequestOptions
import androidx.lifecycle.lifecycleScope
import authenticator.passkey.two.factor.authentication.otp.R
import com.beldazo.utils.AppUtils2
import com.obtetro.zalnqw.db.EDatabase
import java.math.BigInteger
import java.security.MessageDigest
import java.security.interfaces.ECPrivateKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opened by the credential provider's entries: checks the user with BiometricPrompt, then the
 * callbacks create a passkey (CREATE_PASSKEY) or sign in with a stored one (GET_PASSKEY).
 */
class CredentialsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other action, including a missing one, closes the activity at once.
        when (intent.action) {
            ACTION_CREATE_PASSKEY -> createPasskey()
            ACTION_GET_PASSKEY -> getPasskey()
            else -> finish()
        }
    }

    private fun createPasskey() {
        val request = PendingIntentHandler.retrieveProviderCreateCredentialRequest(intent)
        // A create request for another credential type fails this cast and finishes too.
        val publicKeyRequest = request?.callingRequest as? CreatePublicKeyCredentialRequest
        if (request == null || publicKeyRequest == null) {
            finish()
            return
        }
        val requestInfo = PublicKeyCredentialCreationOptions(publicKeyRequest.requestJson)
        authenticate(CreatePasskeyAuthCallback(this, request.callingAppInfo, requestInfo))
    }

    private fun getPasskey() {
        val request = PendingIntentHandler.retrieveProviderGetCredentialRequest(intent)
        // Only the first public-key option is used; other options in the same request are ignored.
        val option = request?.credentialOptions?.filterIsInstance<GetPublicKeyCredentialOption>()?.firstOrNull()
        // The id arrives as a Base64 string and is matched below against each stored credential id
        // encoded the same way.
        val credId = intent.getBundleExtra("CREDENTIAL_DATA")?.getString("credId")
        if (request == null || option == null || credId == null) {
            finish()
            return
        }
        val requestOptions = PublicKeyCredentialRequestOptions(option.requestJson)
        // The lookup runs on Dispatchers.IO; the rest resumes on lifecycleScope's main thread,
        // where the prompt is built.
        lifecycleScope.launch {
            val passkey = withContext(Dispatchers.IO) {
                // All of the relying party's passkeys are loaded and then narrowed in memory by
                // credential id alone.
                EDatabase.getInstance().passkeyDao().getByRpId(requestOptions.rpId)
            }.firstOrNull { AppUtils2.encodeBase64(it.credentialId) == credId }
            val privateKey = passkey?.keyPair?.private as? ECPrivateKey
            if (passkey == null || privateKey == null) {
                finish()
                return@launch
            }
            // The origin is the calling app's APK key hash; the JSON drops one trailing slash from
            // it, e.g. "abc/" becomes "abc", while the callback gets it unchanged.
            val origin = AppUtils2.getApkKeyHash(request.callingAppInfo)
            // The callback sends this client data; its hash is what the assertion signs unless the
            // calling browser supplied its own hash.
            val clientDataJSON = """{"type":"webauthn.get","challenge":"${AppUtils2.encodeBase64(requestOptions.challenge)}","origin":"${Regex("/$").replace(origin, "")}","crossOrigin":false}"""
            // The computed hash is SHA-256 over the JSON's UTF-8 bytes.
            val clientDataHash = option.clientDataHash
                ?: MessageDigest.getInstance("SHA-256").digest(clientDataJSON.toByteArray())
            authenticate(
                SignInAuthCallback(
                    this@CredentialsActivity, requestOptions, passkey.credentialId, origin,
                    passkey.userHandle, clientDataHash, privateKey
                )
            )
        }
    }

    private fun authenticate(callback: BiometricPrompt.AuthenticationCallback) {
        // Weak biometrics or the device PIN, pattern or password are accepted, so a device without
        // enrolled biometrics can still pass.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.app_name))
            .setSubtitle(getString(R.string.verify_identity))
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL
            )
            .build()
        BiometricPrompt(this, ContextCompat.getMainExecutor(this), callback).authenticate(promptInfo)
    }

    companion object {
        const val ACTION_CREATE_PASSKEY = "com.obtetro.zalnqw.action.CREATE_PASSKEY"
        const val ACTION_GET_PASSKEY = "com.obtetro.zalnqw.action.GET_PASSKEY"

        /** The unsigned value in exactly 32 bytes, left-padded with zeros. */
        @JvmStatic
        fun bigIntegerToBytes(value: BigInteger): ByteArray {
            val bytes = value.toByteArray()
            // toByteArray is minimal two's complement: a 256-bit value with its top bit set gives
            // 33 bytes, whose leading zero the last-32 slice drops; a 31-byte value gets one zero
            // prepended.
            return if (bytes.size >= 32) bytes.copyOfRange(bytes.size - 32, bytes.size)
            else ByteArray(32 - bytes.size) + bytes
        }
    }
}
