/*
 * Drives MyCredentialProviderService and CredentialsActivity as the Android credential framework
 * would, under Robolectric. The service's begin calls answer synchronously through
 * OutcomeReceivers. The entry they offer carries a PendingIntent, which is filled with a framework
 * request and started as CredentialsActivity. That screen's biometric prompt is fed results
 * through androidx.biometric's own callback, reached by reflection. Created passkeys land in the
 * EDatabase singleton, which setUp clears so each test gets a new database. The tests then check
 * the registration and assertion JSON, including verifying the ECDSA signature with the stored
 * public key.
 */
package passkey

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.os.OutcomeReceiver
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricViewModel
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.provider.BeginCreateCredentialRequest
import androidx.credentials.provider.BeginCreatePasswordCredentialRequest
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.BeginGetPasswordOption
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption
import androidx.credentials.provider.CallingAppInfo
import androidx.credentials.provider.ProviderClearCredentialStateRequest
import androidx.credentials.provider.PublicKeyCredentialEntry
import androidx.lifecycle.ViewModelProvider
import com.beldazo.utils.AppUtils2
import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.db.Passkey.Passkey
import com.obtetro.zalnqw.passkey.credentials.CredentialsActivity
import com.obtetro.zalnqw.service.MyCredentialProviderService
import com.obtetro.zalnqw.settings.UserPreferences
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSigningInfo
import java.security.MessageDigest
import java.time.Duration

/** The credential provider service and CredentialsActivity, as the framework drives them. */
@RunWith(RobolectricTestRunner::class)
class CredentialProviderTest {
    /**
     * A getter, so each use reads the application of the currently running test.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val b64 = AppUtils2::encodeBase64
    /**
     * WebAuthn creation options: a 32-byte challenge of 7s and one algorithm, -7, which is COSE's
     * ES256 (ECDSA P-256 with SHA-256).
     */
    private val createJson = """{"challenge":"${b64(ByteArray(32) { 7 })}","rp":{"id":"example.com","name":"Example"},"user":{"id":"${b64("u1".toByteArray())}","name":"alice","displayName":"Alice"},"pubKeyCredParams":[{"type":"public-key","alg":-7}]}"""
    /**
     * The get challenge is made of 9s, unlike the create one, so the echoed challenge can be
     * traced to this request.
     */
    private fun getJson(rp: String) = """{"challenge":"${b64(ByteArray(32) { 9 })}","rpId":"$rp","userVerification":"required"}"""
    /**
     * Robolectric's shadow supplies a signature, so both CallingAppInfo types can be built for the
     * caller package.
     */
    private val signing = SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature(ByteArray(32) { 3 }))) }
    /**
     * This is the platform's CallingAppInfo, not the androidx one used by the begin calls; the
     * getter builds a new one on each use.
     */
    private val fwCaller get() = android.service.credentials.CallingAppInfo("com.caller", signing)
    private lateinit var service: MyCredentialProviderService

    @Before
    fun setUp() {
        // a fresh database in this test's app dir (the singleton would keep the previous test's)
        EDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // setupService creates the service and runs onCreate.
        service = Robolectric.setupService(MyCredentialProviderService::class.java)
    }

    /**
     * Advances the main looper clock by 200 ms and runs everything due by then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Checks first, then fails via check with IllegalStateException after 10 seconds; between
     * checks it sleeps 50 ms and runs the looper.
     */
    private fun <T> waitFor(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) { what()?.let { return it }; check(System.currentTimeMillis() < end) { "timed out" }; Thread.sleep(50); idle() }
    }

    /** The sensor: deliver to the prompt's callback the way androidx.biometric's framework callback does. */
    private fun sensor(act: CredentialsActivity): BiometricPrompt.AuthenticationCallback {
        // An activity-scoped provider returns the same BiometricViewModel instance the prompt
        // uses. getClientCallback is not public, so it is invoked by reflection.
        val vm = ViewModelProvider(act)[BiometricViewModel::class.java]
        val cb = BiometricViewModel::class.java.getDeclaredMethod("getClientCallback").apply { isAccessible = true }
        return cb.invoke(vm) as BiometricPrompt.AuthenticationCallback
    }

    /**
     * AuthenticationResult's constructor is not public; it is built with no crypto object and the
     * biometric result type.
     */
    private fun success(): BiometricPrompt.AuthenticationResult =
        BiometricPrompt.AuthenticationResult::class.java.getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.java)
            .apply { isAccessible = true }.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)

    /** The framework fills the chosen entry's PendingIntent with the provider request and starts it. */
    private fun start(pi: PendingIntent, key: String, request: android.os.Parcelable): CredentialsActivity {
        // savedIntent is the intent the PendingIntent wraps; the request goes under the extra key
        // the framework uses.
        val intent = Intent(shadowOf(pi).savedIntent).putExtra(key, request)
        // Resolving through the package manager checks that the manifest routes this intent to
        // CredentialsActivity.
        val target = ctx.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(CredentialsActivity::class.java.name, target.name)
        // setup runs create, start and resume. The controller is kept so closedBeforeTheWrite can
        // destroy the screen.
        lastStarted = Robolectric.buildActivity(CredentialsActivity::class.java, intent.setClassName(ctx, target.name)).setup()
        return lastStarted.get()
    }

    private lateinit var lastStarted: ActivityController<CredentialsActivity>

    /**
     * Returns whatever the service reported before returning: a response, an exception, or null if
     * it reported nothing synchronously.
     */
    private fun beginCreate(req: BeginCreateCredentialRequest): Any? {
        var out: Any? = null
        service.onBeginCreateCredentialRequest(req, CancellationSignal(), object : OutcomeReceiver<androidx.credentials.provider.BeginCreateCredentialResponse, androidx.credentials.exceptions.CreateCredentialException> {
            override fun onResult(r: androidx.credentials.provider.BeginCreateCredentialResponse) { out = r }
            override fun onError(e: androidx.credentials.exceptions.CreateCredentialException) { out = e }
        })
        return out
    }

    private fun beginGet(vararg options: androidx.credentials.provider.BeginGetCredentialOption): Any? {
        var out: Any? = null
        // Every option is sent with the same caller identity.
        service.onBeginGetCredentialRequest(BeginGetCredentialRequest(options.toList(), CallingAppInfo("com.caller", signing)), CancellationSignal(),
            object : OutcomeReceiver<BeginGetCredentialResponse, androidx.credentials.exceptions.GetCredentialException> {
                override fun onResult(r: BeginGetCredentialResponse) { out = r }
                override fun onError(e: androidx.credentials.exceptions.GetCredentialException) { out = e }
            })
        return out
    }

    private fun openCreate(): CredentialsActivity {
        // single() fails unless the service offers exactly one create entry.
        val resp = beginCreate(BeginCreatePublicKeyCredentialRequest(createJson, null, Bundle())) as androidx.credentials.provider.BeginCreateCredentialResponse
        // The androidx request supplies the type and data bundle for the platform
        // CreateCredentialRequest.
        val req = CreatePublicKeyCredentialRequest(createJson)
        return start(resp.createEntries.single().pendingIntent, "android.service.credentials.extra.CREATE_CREDENTIAL_REQUEST",
            android.service.credentials.CreateCredentialRequest(fwCaller, req.type, req.credentialData))
    }

    private fun stored(rp: String) = runBlocking { EDatabase.getInstance().passkeyDao().getByRpId(rp) }

    @Test
    fun createPasskeyThenSignInWithIt() {
        // create entry -> CredentialsActivity -> biometric ok -> P-256 key stored, attestation answered
        val create = openCreate()
        assertFalse(create.isFinishing)
        sensor(create).onAuthenticationFailed() // not recognised: the prompt stays for another try
        assertFalse(create.isFinishing)
        // the screen closes, as finish() asks, before the database takes the write
        closedBeforeTheWrite(lastStarted) { sensor(create).onAuthenticationSucceeded(success()) }
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        // The response travels as a platform CreateCredentialResponse in the result intent; its
        // bundle holds the registration JSON.
        val created = shadowOf(create).resultIntent.getParcelableExtra("android.service.credentials.extra.CREATE_CREDENTIAL_RESPONSE", android.credentials.CreateCredentialResponse::class.java)!!
        val reg = JSONObject(created.data.getString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON")!!)
        // The passkey is written asynchronously, so the store is polled until exactly one passkey
        // exists for the rp id.
        val pk: Passkey = waitFor { stored("example.com").singleOrNull() }
        // a local change for the next sync, though the app's screens were closed
        waitFor { UserPreferences.instance.getLong("data_update_at", 0L).takeIf { it > 0 } }
        // The registration's id is the stored credential id in the same Base64 form.
        assertEquals(b64(pk.credentialId), reg.getString("id"))
        assertEquals("Alice", pk.displayName)
        val pub = pk.keyPair!!.public as java.security.interfaces.ECPublicKey
        // A 256-bit field confirms the key is on P-256.
        assertEquals(256, pub.params.curve.field.fieldSize)
        val att = AppUtils2.decodeBase64(reg.getJSONObject("response").getString("attestationObject"))!!
        // Instead of parsing CBOR, the test looks for the public key's X coordinate inside the
        // attestation bytes. ISO-8859-1 maps each byte to one char, so a substring search is a
        // byte-sequence search.
        assertTrue("attestation carries the stored key", String(att, Charsets.ISO_8859_1).contains(String(CredentialsActivity.bigIntegerToBytes(pub.w.affineX), Charsets.ISO_8859_1)))

        // get for the rp id lists it -> CredentialsActivity -> assertion signed with the stored key
        val entry = (beginGet(BeginGetPublicKeyCredentialOption(Bundle(), "id", getJson("example.com"))) as BeginGetCredentialResponse)
            .credentialEntries.single() as PublicKeyCredentialEntry
        val option = GetPublicKeyCredentialOption(getJson("example.com"))
        // The platform option is built from the androidx option's type and bundles, as the
        // framework would pass it.
        val fwOpt = android.credentials.CredentialOption.Builder(option.type, option.requestData, option.candidateQueryData).build()
        val get = start(entry.pendingIntent, "android.service.credentials.extra.GET_CREDENTIAL_REQUEST",
            android.service.credentials.GetCredentialRequest(fwCaller, listOf(fwOpt)))
        // The get screen sets up its prompt asynchronously, so failures while the callback is not
        // yet available become null and are retried.
        val prompt = waitFor { runCatching { sensor(get) }.getOrNull() }
        // A failed attempt must leave the screen open.
        prompt.onAuthenticationFailed()
        assertFalse(get.isFinishing)
        prompt.onAuthenticationSucceeded(success())
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(get).resultCode)
        val getResp = shadowOf(get).resultIntent.getParcelableExtra("android.service.credentials.extra.GET_CREDENTIAL_RESPONSE", android.credentials.GetCredentialResponse::class.java)!!
        val json = JSONObject(getResp.credential.data.getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON")!!)
        assertEquals(b64(pk.credentialId), json.getString("id"))
        val r = json.getJSONObject("response")
        val clientData = AppUtils2.decodeBase64(r.getString("clientDataJSON"))!!
        // The clientDataJSON carries the get request's challenge, not the create one.
        assertEquals(b64(ByteArray(32) { 9 }), JSONObject(String(clientData)).getString("challenge"))
        // An assertion signature covers authenticatorData followed by the SHA-256 of
        // clientDataJSON. Verifying it with the stored public key shows the stored private key
        // signed it.
        val v = java.security.Signature.getInstance("SHA256withECDSA")
        v.initVerify(pub)
        v.update(AppUtils2.decodeBase64(r.getString("authenticatorData"))!! + MessageDigest.getInstance("SHA-256").digest(clientData))
        assertTrue("signature verifies with the stored key", v.verify(AppUtils2.decodeBase64(r.getString("signature"))))
    }

    @Test
    fun passwordRefusedAndClearStateAnswered() {
        // password get is an error, password create too; clear state answers
        assertTrue(beginGet(BeginGetPasswordOption(emptySet(), Bundle(), "p")) is androidx.credentials.exceptions.GetCredentialUnsupportedException)
        // A password create is answered with an unknown-error exception.
        assertTrue(beginCreate(BeginCreatePasswordCredentialRequest(CallingAppInfo("com.caller", signing), Bundle())) is androidx.credentials.exceptions.CreateCredentialUnknownException)
        var cleared = false
        service.onClearCredentialStateRequest(ProviderClearCredentialStateRequest(CallingAppInfo("com.caller", signing)), CancellationSignal(),
            object : OutcomeReceiver<Void?, androidx.credentials.exceptions.ClearCredentialException> {
                override fun onResult(r: Void?) { cleared = true }
                override fun onError(e: androidx.credentials.exceptions.ClearCredentialException) {}
            })
        // The clear callback must run before the call returns, or cleared stays false.
        assertTrue(cleared)
    }

    @Test
    fun getForUnknownRpIdOffersNothing() {
        // No passkey is stored for this rp id, so the response has no entries but is still a
        // response, not an error.
        val resp = beginGet(BeginGetPublicKeyCredentialOption(Bundle(), "id", getJson("nobody.example")))
        assertTrue((resp as BeginGetCredentialResponse).credentialEntries.isEmpty())
    }

    @Test
    fun biometricCancelOrErrorCreatesNothing() {
        // cancel: closes without a result, nothing stored
        val cancelled = openCreate()
        // A user cancel finishes the screen with RESULT_CANCELED.
        sensor(cancelled).onAuthenticationError(BiometricPrompt.ERROR_USER_CANCELED, "cancel")
        idle()
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        // no biometrics enrolled: stays open behind the explanation dialog
        val noBio = openCreate()
        // With no biometrics enrolled the screen stays open and shows a dialog; only its positive
        // button closes it.
        sensor(noBio).onAuthenticationError(BiometricPrompt.ERROR_NO_BIOMETRICS, "none")
        idle()
        assertFalse(noBio.isFinishing)
        val dlg = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dlg.isShowing)
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(noBio.isFinishing)
        // Neither path stored a passkey.
        assertTrue(stored("example.com").isEmpty())
    }
}
