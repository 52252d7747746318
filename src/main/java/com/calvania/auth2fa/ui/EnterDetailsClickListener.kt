/*
 * Handles clicks on the entry-details screen and the QR screen, choosing behaviour by type. Type 0
 * is a back action: if the form text changed, it shows a confirmation dialog whose yes button
 * finishes the activity; otherwise it finishes at once. Type 1 is a save action: it checks every
 * field, sets an error on the layout of each invalid one, and only when all pass builds an
 * AuthEntry and returns it to the caller. Any other type logs a SelectQRCode analytics event, then
 * either requests image permission or opens the picker.
 */
package com.calvania.auth2fa.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.view.View
import com.app.base.mvi.BaseMviActivity
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.zenlenex.db.auth.AuthEntry
import authenticator.passkey.two.factor.authentication.otp.R

class EnterDetailsClickListener(
    private val target: BaseMviActivity<*>,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (this.type) {
            0 -> {
                val activity = this.target as EnterDetailsActivity
                // textChanged decides whether there is unsaved input worth confirming. The yes
                // button is ConfirmClickListener type 1, which finishes this activity.
                if (activity.textChanged) {
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.edit_pass_modified_tip)
                        .setPositiveButton(R.string.lab_yes, ConfirmClickListener(activity, 1))
                        .setNegativeButton(R.string.lab_no, DismissClickListener(1))
                        .create()
                        .show()
                } else {
                    activity.finish()
                }
            }
            1 -> {
                val activity = this.target as EnterDetailsActivity
                // With nothing edited there is nothing to save, so save just closes the screen
                // without setting a result.
                if (!activity.textChanged) {
                    activity.finish()
                } else {
                    // Each field is trimmed before checking, so input made only of whitespace
                    // counts as empty.
                    val type = activity.binding.typeInput.text?.toString()?.trim()
                    // hasError builds up across the checks below, so every failing field shows its
                    // error in one pass instead of stopping at the first.
                    var hasError: Boolean
                    if (type != null && type.isNotEmpty()) {
                        hasError = false
                    } else {
                        activity.binding.typeLayout.error =
                            activity.getString(R.string.type_error)
                        hasError = true
                    }

                    val issuer = activity.binding.issuerInput.text?.toString()?.trim()
                    if (issuer.isNullOrEmpty()) {
                        activity.binding.issuerLayout.error =
                            activity.getString(R.string.issuer_error)
                        hasError = true
                    }

                    val label = activity.binding.labelInput.text?.toString()?.trim()
                    if (label.isNullOrEmpty()) {
                        activity.binding.labelLayout.error =
                            activity.getString(R.string.label_error)
                        hasError = true
                    }

                    val secret = activity.binding.secretInput.text?.toString()?.trim()
                    if (secret.isNullOrEmpty()) {
                        activity.binding.secretLayout.error =
                            activity.getString(R.string.secret_error)
                        hasError = true
                    }
                    // A secret that parses to the number zero is rejected
                    if (secret != null && secret.toIntOrNull() == 0) {
                        activity.binding.secretLayout.error =
                            activity.getString(R.string.please_enter_a_valid_secret)
                        hasError = true
                    }

                    val period = activity.binding.periodInput.text?.toString()?.trim()
                    // An empty period becomes "0", which fails the range check, so the field is
                    // required. For example, 30 and 60 pass, while 25 and 90 fail. Non-numeric
                    // text throws and is caught as the same error.
                    val periodText = if (period.isNullOrEmpty()) "0" else period
                    try {
                        if (periodText.toInt() < 30 || periodText.toInt() > 60) {
                            activity.binding.periodLayout.error =
                                activity.getString(R.string.period_error)
                            hasError = true
                        }
                    } catch (e: Exception) {
                        activity.binding.periodLayout.error =
                            activity.getString(R.string.period_error)
                        hasError = true
                    }

                    val digits = activity.binding.digitsInput.text?.toString()?.trim()
                    val digitsText = if (digits.isNullOrEmpty()) "0" else digits
                    // invalid starts true and is set to the accumulated hasError only when digits
                    // fall in 4..8. It ends false only if digits and every earlier check passed. A
                    // digits failure sets the error but leaves invalid true.
                    var invalid = true
                    try {
                        if (digitsText.toInt() >= 4 && digitsText.toInt() <= 8) {
                            invalid = hasError
                        } else {
                            activity.binding.digitsLayout.error =
                                activity.getString(R.string.digits_error)
                        }
                    } catch (e: Exception) {
                        activity.binding.digitsLayout.error =
                            activity.getString(R.string.digits_error)
                    }

                    val algorithm = activity.binding.algorithmInput.text?.toString()?.trim()
                    // The algorithm check runs last and does not feed invalid. An empty algorithm
                    // shows its error; a non-empty one lets the save go ahead only when invalid is
                    // false.
                    if (algorithm != null && algorithm.isNotEmpty()) {
                        if (!invalid) {
                            val fallbackType =
                                activity.binding.typeInput.text?.toString()?.trim() ?: "TOTP"
                            val fallbackIssuer =
                                activity.binding.issuerInput.text?.toString()?.trim() ?: ""
                            val fallbackLabel =
                                activity.binding.labelInput.text?.toString()?.trim() ?: ""
                            val fallbackSecret =
                                activity.binding.secretInput.text?.toString()?.trim() ?: ""
                            var periodValue: Int
                            try {
                                val text = activity.binding.periodInput.text
                                periodValue = text?.toString()?.trim()?.toInt() ?: 30
                            } catch (e: NumberFormatException) {
                                periodValue = 30
                            }
                            var digitsValue: Int
                            try {
                                val text = activity.binding.digitsInput.text
                                digitsValue = text?.toString()?.trim()?.toInt() ?: 6
                            } catch (e: NumberFormatException) {
                                digitsValue = 6
                            }
                            val fallbackAlgorithm =
                                activity.binding.algorithmInput.text?.toString()?.trim() ?: ""
                            val fallbackNotes =
                                activity.binding.notesInput.text?.toString()?.trim() ?: ""
                            // name joins type and secret, so "TOTP" and "ABCD" give "TOTPABCD",
                            // and two entries with the same type and secret get the same name.
                            val name = fallbackType + fallbackSecret
                            val currentTimeMillis = System.currentTimeMillis()
                            val entry = AuthEntry(
                                name,
                                fallbackType,
                                fallbackSecret,
                                digitsValue,
                                periodValue,
                                0L,
                                fallbackIssuer,
                                fallbackLabel,
                                fallbackAlgorithm,
                                fallbackNotes,
                                "",
                                currentTimeMillis,
                                0
                            )
                            val intent = Intent()
                            intent.putExtra("auth_item", entry)
                            // The caller reads the new entry from the "auth_item" extra.
                            activity.setResult(Activity.RESULT_OK, intent)
                            activity.finish()
                        }
                    } else {
                        activity.binding.algorithmLayout.error =
                            activity.getString(R.string.algorithm_error)
                    }
                }
            }
            else -> {
                val activity = this.target as MyCCActivity
                Firebase.analytics.logEvent("SelectQRCode", null)
                // On API 33 (TIRAMISU) and later, the picker waits for a READ_MEDIA_IMAGES
                // request; ActivityResultHandler opens it on a grant when pendingPermission
                // matches. Older versions open the picker directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.requestPermission("android.permission.READ_MEDIA_IMAGES")
                } else {
                    activity.openImagePicker()
                }
            }
        }
    }
}
