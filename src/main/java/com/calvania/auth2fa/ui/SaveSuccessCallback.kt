/*
 * Shows the saved-successfully toast after a QR save succeeds; the URI is not used, and exceptions
 * are logged and swallowed.
 */
package com.calvania.auth2fa.ui

import android.net.Uri
import android.widget.Toast

internal class SaveSuccessCallback(
    private val activity: NewQRActivity
) : (Uri) -> Unit {

    override fun invoke(it: Uri) {
        try {
            Toast.makeText(
                activity,
                activity.getString(authenticator.passkey.two.factor.authentication.otp.R.string.image_saved_successfully),
                Toast.LENGTH_SHORT
            ).show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
