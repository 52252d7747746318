package com.app.passkey.passkey

import android.content.DialogInterface
import android.widget.Toast
import authenticator.passkey.two.factor.authentication.otp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Dialog button handler. MODE_EXIT just closes the screen; any other mode soft-deletes the current
 * passkey.
 */
class DeletePasskeyListener(
    private val activity: PasskeyDetails,
    private val mode: Int
) : DialogInterface.OnClickListener {

    companion object {
        const val MODE_EXIT = 0
        const val MODE_DELETE = 1
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            MODE_EXIT -> {
                activity.finish()
            }
            else -> {
                // The record is flagged as deleted rather than removed. `!!` throws if there is no
                // passkey, so the dialog must only be shown when one exists.
                activity.passkey!!.apply {
                    setDeleted(1)
                    setUpdatedAt(System.currentTimeMillis())
                }

                // The save is not awaited, so the toast and finish() run before it completes. It
                // runs outside the activity's lifecycle, so closing the screen does not cancel it.
                CoroutineScope(Dispatchers.IO).launch {
                    activity.saveDeletedPasskey()
                }

                Toast.makeText(
                    activity, activity.getString(R.string.delete_success), Toast.LENGTH_SHORT
                ).show()
                activity.finish()
            }
        }
    }
}
