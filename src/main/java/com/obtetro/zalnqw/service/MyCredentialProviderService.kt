/*
 * Acts as the app's Android Credential Manager provider, offering passkeys only. A create request
 * for a public key gets one entry whose PendingIntent opens CredentialsActivity; any other create
 * type gets null, which the override reports as an unknown error. A get request is walked option
 * by option. A public-key option parses the request JSON and looks up stored passkeys for its rpId
 * in EDatabase, then adds one entry per passkey, and that entry's intent carries the credential
 * id. The overrides only pass the build results to the callback, and clearing state always
 * succeeds.
 */
package com.obtetro.zalnqw.service

import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialUnsupportedException
import androidx.credentials.provider.BeginCreateCredentialRequest
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.BeginGetPasswordOption
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption
import androidx.credentials.provider.CreateEntry
import androidx.credentials.provider.CredentialEntry
import androidx.credentials.provider.CredentialProviderService
import androidx.credentials.provider.ProviderClearCredentialStateRequest
import androidx.credentials.provider.PublicKeyCredentialEntry
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.passkey.credentials.CredentialsActivity
import com.beldazo.utils.AppUtils2
import kotlinx.coroutines.runBlocking
import log.LogUtil
import org.json.JSONObject

class MyCredentialProviderService : CredentialProviderService() {

    /**
     * Gets its result only from buildCreateResponse: a null there becomes
     * CreateCredentialUnknownException, so the caller never receives an empty create response.
     */
    override fun onBeginCreateCredentialRequest(
        request: BeginCreateCredentialRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException>
    ) {
        val response = buildCreateResponse(request)
        if (response != null) {
            callback.onResult(response)
        } else {
            callback.onError(CreateCredentialUnknownException("Failed to build response"))
        }
    }

    override fun onBeginGetCredentialRequest(
        request: BeginGetCredentialRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<BeginGetCredentialResponse, GetCredentialException>
    ) {
        // A refused option (a password request) is answered as an error, not thrown.
        try {
            val response = buildGetResponse(request)
            callback.onResult(response)
        } catch (e: GetCredentialException) {
            callback.onError(e)
        }
    }


    /**
     * Returns null for anything other than public-key creation. Otherwise it returns a list with
     * exactly one entry, titled with the app name, which hands the user to CredentialsActivity to
     * finish creating the passkey.
     */
    fun buildCreateResponse(request: BeginCreateCredentialRequest): BeginCreateCredentialResponse? {

        if (request !is BeginCreatePublicKeyCredentialRequest) {
            return  null
        }

        LogUtil.d()
        val entries = mutableListOf<CreateEntry>()

        val passkeyTitle = getString(R.string.app_name)


        // setClass gives the intent an explicit component, so CredentialsActivity opens whatever
        // the action string matches, and setPackage keeps it inside this app.
        val intent = Intent("com.obtetro.zalnqw.action.CREATE_PASSKEY")
            .setPackage(packageName)
            .apply {
                setClass(this@MyCredentialProviderService, CredentialsActivity::class.java)
            }

        // Random request code keeps each PendingIntent distinct
        val requestCode = (1..9999).random()

        // Every create entry carries this same constant account id.
        intent.putExtra("com.obtetro.zalnqw.extra.EXTRA_KEY_ACCOUNT_ID", "com.obtetro.zalnqw.PERSONAL_ACCOUNT_ID")

        // FLAG_MUTABLE lets the framework add the pending request to the intent when the user
        // picks the entry. FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent
        // already registered.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        entries.add(
            CreateEntry(
                accountName = passkeyTitle,
                pendingIntent = pendingIntent
            )
        )


        return BeginCreateCredentialResponse(entries)
    }

    override fun onClearCredentialStateRequest(request: ProviderClearCredentialStateRequest, cancellationSignal: CancellationSignal, callback: OutcomeReceiver<Void?, ClearCredentialException>) {
        // No session state is kept, so there is nothing to clear.
        callback.onResult(null)
    }

    /**
     * Entries from all options are gathered in request order. A password option anywhere makes the
     * whole call throw, and the entries already built are dropped; for example, options [public
     * key with 2 stored passkeys, password] end as an error, not 2 entries. Unknown option types
     * are only logged and add nothing.
     */
    fun buildGetResponse(
        request: BeginGetCredentialRequest
    ): BeginGetCredentialResponse {
        val entries = mutableListOf<CredentialEntry>()

        for (option in request.beginGetCredentialOptions) {
            when (option) {
                is BeginGetPasswordOption -> {
                    throw GetCredentialUnsupportedException("Password not supported")
                }
                is BeginGetPublicKeyCredentialOption -> {
                    // Throws NullPointerException when the request has no calling app info, before
                    // any JSON is parsed or any lookup is made.
                    request.callingAppInfo!!
                    val publicKeyOption = option

                    val passkeyEntries = mutableListOf<CredentialEntry>()

                    val requestJson = publicKeyOption.requestJson
                    val json = JSONObject(requestJson)

                    // getString requires the challenge key, while timeout, rpId and
                    // userVerification fall back to defaults when absent. Only rpId feeds the
                    // lookup below.
                    val challenge = json.getString("challenge")
                    val challengeBytes = AppUtils2.decodeBase64(challenge)

                    val timeoutMillis = json.optLong("timeout", 0L)
                    val rpId = json.optString("rpId", "")
                    val userVerification = json.optString("userVerification", "preferred")

                    // Stored passkeys of this relying party that are not deleted
                    val creds  = runBlocking { EDatabase.getInstance().passkeyDao().getByRpId( rpId) }

                    LogUtil.d()
                    LogUtil.d()


                    // No match adds no entries for this option, and the response is then still a
                    // success, possibly with an empty list, rather than an error.
                    if (creds.isEmpty()) {
                        LogUtil.d()
                    } else {
                        for (passkey in creds) {
                                LogUtil.d()

                            // Only the credential id goes into the intent, base64-encoded under
                            // credId inside the CREDENTIAL_DATA bundle; no other passkey field is
                            // attached.
                            val bundle = Bundle()

                            bundle.putString("credId", AppUtils2.encodeBase64(passkey.credentialId))
                            // Intent equality ignores extras, so two passkeys sharing one request
                            // code would share one PendingIntent, and FLAG_UPDATE_CURRENT would
                            // give both the last passkey's credId. A separate random code per
                            // passkey avoids that whenever the codes differ.
                            val pendingIntent = PendingIntent.getActivity(
                                applicationContext, (1..9999).random(),
                                Intent("com.obtetro.zalnqw.action.GET_PASSKEY")
                                    .setPackage(packageName)
                                    .putExtra("CREDENTIAL_DATA", bundle),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                            )

                            // displayName fills both username and displayName, and every entry
                            // shows the launcher icon.
                            passkeyEntries.add(
                                PublicKeyCredentialEntry(
                                    context = applicationContext,
                                    username = passkey.displayName,
                                    pendingIntent = pendingIntent,
                                    beginGetPublicKeyCredentialOption = publicKeyOption,
                                    displayName = passkey.displayName,
                                    icon = Icon.createWithResource(applicationContext, R.mipmap.ic_launcher)

                                )
                            )
                        }
                    }


                    entries.addAll(passkeyEntries)
                }
                else -> {
                    LogUtil.e()
                }
            }
        }

        return BeginGetCredentialResponse(entries)
    }
}
