/*
 * Finishes a passkey registration once the biometric prompt succeeds. It makes a random credential
 * ID and a P-256 key pair, saves them as a Passkey on a background coroutine, and returns a
 * WebAuthn registration response to the activity's caller as a CreateCredentialResponse. On an
 * error, the activity either stays open behind an information dialog or finishes. A failed attempt
 * leaves the prompt running. The result must be set before finish() for the caller to receive it.
 */
package com.obtetro.zalnqw.passkey.credentials

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.credentials.CreateCredentialResponse
import android.hardware.biometrics.BiometricPrompt
import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult
import androidx.credentials.provider.CallingAppInfo
import androidx.credentials.webauthn.AuthenticatorAttestationResponse
import androidx.credentials.webauthn.PublicKeyCredentialCreationOptions
import authenticator.passkey.two.factor.authentication.otp.R
import com.calvania.core.ads.AdManager
import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.db.Passkey.Passkey
import com.obtetro.zalnqw.main.DialogClickListener
import com.obtetro.zalnqw.settings.UserPreferences
import com.beldazo.utils.AppUtils2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import credentials.RegistrationResponse
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogUtilHolder
import org.json.JSONObject

class CreatePasskeyAuthCallback(
    private val activity: CredentialsActivity,
    private val callerRequest: CallingAppInfo?,
    private val requestInfo: PublicKeyCredentialCreationOptions,
) : AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        LogUtilHolder.error(errString.toString())

        // Only a missing enrollment, of biometrics or of a device credential, gets the dialog and
        // leaves the activity open. Every other error code, cancellation included, finishes it
        // without setting a result, so the caller receives RESULT_CANCELED.
        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS || errorCode == BiometricPrompt.BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL) {
            MaterialAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.information))
                .setMessage(activity.getString(R.string.need_biometric_tip))
                .setPositiveButton(activity.getString(R.string.ok), DialogClickListener(activity, 1))
                .show()
        } else {
            activity.finish()
        }
    }

    override fun onAuthenticationFailed() {
        // The prompt stays open for another try, so the activity does too.
        LogUtilHolder.error("Authentication failed")
    }

    override fun onAuthenticationSucceeded(result: AuthenticationResult) {
        // These 32 random bytes are both the stored ID and, base64-encoded, the response's id and
        // rawId.
        val credentialId = ByteArray(32).apply { SecureRandom().nextBytes(this) }
        val ecSpec = ECGenParameterSpec("secp256r1")
        // No provider is named, so the pair comes from the default provider rather than the
        // Android Keystore. The whole pair, private key included, goes into the Passkey record.
        val keyPairGenerator = KeyPairGenerator.getInstance("EC")
        keyPairGenerator.initialize(ecSpec)
        val keyPair = keyPairGenerator.genKeyPair()
        // A null caller throws here, before anything is stored or returned. The caller's APK
        // signing hash goes into the attestation below.
        val caller: CallingAppInfo = callerRequest!!

        val rpId: String = requestInfo.rp.id

        LogUtilHolder.debug("===rpid === :$rpId")

        // Example: a displayName of null or "" with name "user1" gives "user1". Any non-empty
        // displayName wins.
        val userNameValue = requestInfo.user.displayName.takeIf { !it.isNullOrEmpty() } ?: requestInfo.user.name

        // The record gets a fresh UUID, the RP ID twice, the creation time in milliseconds and a
        // trailing 0.
        val passkey = Passkey(
            UUID.randomUUID().toString(),
            rpId,
            requestInfo.rp.name,
            requestInfo.rp.id,
            requestInfo.user.name,
            userNameValue,
            credentialId,
            requestInfo.user.id,
            keyPair,
            System.currentTimeMillis(),
            0
        )

        // The DAO is fetched on the callback thread but used only inside the IO coroutine.
        val passkeyDao = EDatabase.getInstance().passkeyDao()

        // 启动协程执行数据库插入
        CoroutineScope(Dispatchers.IO).launch {
            // The insert runs outside the activity's lifecycle, so finish() below does not cancel
            // it; the rest of this method does not wait for it.
            passkeyDao.insert(passkey)
            // A local change, so the next sync uploads it even when the app was closed meanwhile.
            UserPreferences.instance.setDataUpdateAt(System.currentTimeMillis())
        }

        // COSE_Key in CBOR: kty EC2, alg ES256, crv P-256, followed by the x and y coordinates
        val cosePublicKeyBytes: ByteArray = if (keyPair == null || keyPair.public !is ECPublicKey) {
            // Either empty branch yields a zero-length public key in the attestation instead of
            // throwing.
            ByteArray(0)
        } else {
            val point = (keyPair.public as ECPublicKey).w
            // Each coordinate must fit in 256 bits before it is joined to the fixed header bytes.
            // The first hex run precedes x and the second precedes y.
            if (point.affineX.bitLength() <= 256 && point.affineY.bitLength() <= 256) {
                val x = CredentialsActivity.bigIntegerToBytes(point.affineX)
                val y = CredentialsActivity.bigIntegerToBytes(point.affineY)
                val header = "A5010203262001215820".chunked(2).map { it.toInt(16).toByte() }.toByteArray() + x
                header + "225820".chunked(2).map { it.toInt(16).toByte() }.toByteArray() + y
            } else {
                ByteArray(0)
            }
        }

        // The user was verified, so the flags say user present and verified; passkeys go to the
        // cloud backup, so they also say backup eligible and backed up.
        val attestationPayload = AuthenticatorAttestationResponse(
            requestInfo,
            credentialId,
            cosePublicKeyBytes,
            AppUtils2.getApkKeyHash(caller),
            up = true, uv = true, be = true, bs = true
        )

        val responseIntent: Intent = Intent()
        val encodedCredentialId = AppUtils2.encodeBase64(credentialId)
        // id and rawId carry the same encoded credential ID, and the response field is
        // attestationPayload's own JSON. No extension results are reported.
        val responseJson = JSONObject()
        responseJson.put("id", encodedCredentialId)
        responseJson.put("rawId", encodedCredentialId)
        responseJson.put("type", "public-key")
        responseJson.put("authenticatorAttachment", "platform")
        responseJson.put("response", attestationPayload.json())
        responseJson.put("clientExtensionResults", JSONObject())
        val registrationResult = RegistrationResponse(responseJson.toString())

        // The credential framework reads the create result from this extra name.
        responseIntent.putExtra(
            "android.service.credentials.extra.CREATE_CREDENTIAL_RESPONSE",
            CreateCredentialResponse(registrationResult.bundle)
        )
        activity.setResult(Activity.RESULT_OK, responseIntent)

        val sharedPreferences = activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // A missing flag counts as true, so the main screen is recreated, if it is still alive,
        // only on the first successful creation for this app data. apply() then stores false
        // asynchronously.
        if (sharedPreferences.getBoolean("isFirstCreated", true)) {
            val mainActivity: Activity? = AppUtils2.mainActivity
            if (mainActivity != null && !mainActivity.isFinishing) {
                mainActivity.runOnUiThread {
                    mainActivity.recreate()
                }
            }
            sharedPreferences.edit().putBoolean("isFirstCreated", false).apply()
        }

        // The ad and analytics event run after the result is set and before finish().
        AdManager.getInstance().showInterstitial(activity, null)
        Firebase.analytics.logEvent("passkey_create_success", null)
        activity.finish()
    }

}
