/*
 * Runs Google Sign-In that asks for the user's email and the Drive app data scope, and reports the
 * outcome as a SignInResult subclass. A caller first launches the intent from createSignInIntent,
 * then passes the ActivityResult it gets back to handleSignInResult. Play services tasks are
 * turned into suspend calls by resuming a cancellable continuation from their listeners. The
 * companion reads the last signed-in account and signs out using the same options as sign-in.
 */
package com.obtetro.zalnqw.cloud.googleauth

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import com.beldazo.utils.AppContext
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Google Sign-In with access to the Drive app data folder.
 */
class GoogleAuth {
    companion object {
        /**
         * A successful sign-in is only reported when this scope is among the granted scopes.
         */
        private val DRIVE_APPDATA_SCOPE = Scope("https://www.googleapis.com/auth/drive.appdata")

        /**
         * Created on first access through lazy.
         */
        val INSTANCE: GoogleAuth by lazy { GoogleAuth() }

        /**
         * Returns null when no account has signed in on this device before.
         */
        fun getLastSignedInCredentials(): AccountCredentials? {
            val app = AppContext.myApp
            val account = GoogleSignIn.getLastSignedInAccount(app)
            return account?.let {
                AccountCredentials(
                    email = it.email!!,
                    account = it.account!!
                )
            }
        }

        suspend fun signOut(): Unit = withContext(Dispatchers.IO) {
            val app = AppContext.myApp

            // Every listener resumes with Unit, so signOut returns the same way whether sign-out
            // succeeds, is canceled or fails.
            suspendCancellableCoroutine { continuation ->
                val options = GoogleSignInOptions.Builder()
                    .requestEmail()
                    .requestScopes(DRIVE_APPDATA_SCOPE)
                    .build()

                GoogleSignIn.getClient(app, options)
                    .signOut()
                    .addOnSuccessListener {
                        continuation.resume(Unit)
                    }
                    .addOnCanceledListener {
                        continuation.resume(Unit)
                    }
                    .addOnFailureListener {
                        continuation.resume(Unit)
                    }
            }
        }
    }

    fun parseCancellationReason(data: Intent?): SignInResult.CancelReason {
        return try {
            // With null data or no status extra, status is null and the result falls to Canceled.
            val status = data?.getParcelableExtra<Status>("googleSignInStatus")

            when {
                // Only a NETWORK_ERROR status code maps to NetworkError; any other code, such as a
                // user backing out, maps to Canceled.
                status?.statusCode == CommonStatusCodes.NETWORK_ERROR -> {
                    SignInResult.CancelReason.NetworkError
                }

                else -> {
                    SignInResult.CancelReason.Canceled
                }
            }
        } catch (_: Exception) {
            // Any exception while reading the extra is also treated as a plain cancellation.
            SignInResult.CancelReason.Canceled
        }
    }

    /**
     * Uses the same options as signOut; the intent is meant to be launched for a result that goes
     * to handleSignInResult.
     */
    suspend fun createSignInIntent(): Intent = withContext(Dispatchers.IO) {
        val options = GoogleSignInOptions.Builder()
            .requestEmail()
            .requestScopes(DRIVE_APPDATA_SCOPE)
            .build()

        GoogleSignIn.getClient(AppContext.myApp, options).signInIntent
    }

    suspend fun handleSignInResult(result: ActivityResult): SignInResult = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            val resultCode = result.resultCode
            val data: Intent? = result.data

            // A result code other than RESULT_OK is reported as a cancellation without asking Play
            // services to parse the account.
            if (resultCode != Activity.RESULT_OK) {
                continuation.resume(CanceledResult(parseCancellationReason(data)))
                // Leaves the lambda only; the continuation is already resumed, so no task is
                // started.
                return@suspendCancellableCoroutine
            }

            GoogleSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener { account ->
                    if (account.grantedScopes.contains(DRIVE_APPDATA_SCOPE)) {
                        // A missing email becomes an empty string instead of failing.
                        continuation.resume(SuccessResult(email = account.email ?: ""))
                    } else {
                        // The user signed in but did not grant Drive app data access.
                        continuation.resume(CanceledResult(SignInResult.CancelReason.PermissionNotGranted))
                    }
                }
                .addOnCanceledListener {
                    // A canceled task is mapped through the same status parsing as a non-OK result
                    // code.
                    continuation.resume(CanceledResult(parseCancellationReason(result.data)))
                }
                .addOnFailureListener { e ->
                    continuation.resume(FailureResult(e))
                }
        }
    }
}
