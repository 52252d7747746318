/*
 * Shows the failed-to-save toast after a failed QR save, and any exception it raises is logged and
 * swallowed.
 */
package com.calvania.auth2fa.ui

import android.widget.Toast

internal class SaveFailureCallback(
    private val activity: NewQRActivity
) : () -> Unit {

    override fun invoke() {
        try {
            Toast.makeText(
                activity,
                activity.getString(authenticator.passkey.two.factor.authentication.otp.R.string.failed_to_save_image),
                Toast.LENGTH_SHORT
            ).show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
