/*
 * Handles the buttons on the passkey details screen, with one instance per button and the
 * constructor's mode picking the branch in onClick. Edits are first written into the activity's
 * passkey object, then a coroutine calls one of the activity's save methods, and the update path
 * closes the screen without waiting for the save. Exit and update both read activity.hasChanges,
 * so the activity must keep that flag current as fields are edited. Delete only opens a
 * confirmation dialog, and the passkey is flagged only when DeletePasskeyListener handles the yes
 * button.
 */
package com.app.passkey.passkey

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.aichat.AiChatHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PasskeyDetailsClickListener(
    private val activity: PasskeyDetails,
    private val mode: Int
) : View.OnClickListener {

    /**
     * Modes are plain Ints, and MODE_AI (4) has no branch of its own, so it reaches the else
     * branch along with any other unlisted value.
     */
    companion object {
        const val MODE_OPERATION = 0
        const val MODE_EXIT = 1
        const val MODE_UPDATE = 2
        const val MODE_DELETE = 3
        const val MODE_AI = 4
    }

    override fun onClick(v: View?) {
        when (mode) {
            MODE_OPERATION -> {
                // A null passkey makes this a no-op. Unlike update and delete, this branch leaves
                // the screen open and shows no toast, and its save runs in lifecycleScope, so it
                // is cancelled if the activity is destroyed first.
                activity.passkey?.apply {
                    setDeleted(1)
                    setUpdatedAt(System.currentTimeMillis())

                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        activity.markPasskeyDeleted()
                    }
                }
            }

            MODE_EXIT -> {
                // With no pending edits the screen closes at once; otherwise the activity's own
                // confirm dialog decides whether to leave.
                if (activity.hasChanges) {
                    activity.showExitConfirm()
                } else {
                    activity.finish()
                }
            }

            MODE_UPDATE -> {
                // With nothing changed, the save button just closes the screen, so an unchanged
                // passkey is never written.
                if (!activity.hasChanges) {
                    activity.finish()
                } else {
                    if (activity.passkey == null) {
                        return
                    }

                    // Both fields are checked before deciding so each can show its own error. A
                    // valid field is still copied into passkey when the other one fails, but
                    // nothing is saved then and the screen stays open.
                    var invalid = false
                    val enteredServiceName =
                        activity.binding.tvTitle.editText?.text.toString().trim()
                    // The value is trimmed first, so whitespace-only input such as "   " counts as
                    // empty.
                    if (TextUtils.isEmpty(enteredServiceName)) {
                        activity.binding.tvTitle.error =
                            "The Service name cannot be empty"
                        invalid = true
                    } else {
                        activity.passkey?.setServiceName(enteredServiceName)
                    }

                    val enteredAccount = activity.binding.tvContent.editText?.text.toString().trim()
                    if (TextUtils.isEmpty(enteredAccount)) {
                        activity.binding.tvContent.error = "The Account cannot be empty"
                        invalid = true
                    } else {
                        activity.passkey?.setDisplayName(enteredAccount)
                    }

                    // The save is not awaited. hasChanges is cleared and the button disabled
                    // before the screen closes; the save runs outside the activity's lifecycle, so
                    // closing the screen does not cancel it.
                    if (!invalid) {
                        CoroutineScope(Dispatchers.IO).launch {
                            activity.savePasskeyChanges()
                        }
                        activity.hasChanges = false
                        activity.binding.save.isEnabled = activity.hasChanges
                        Toast.makeText(activity, R.string.save_success, Toast.LENGTH_SHORT).show()
                        activity.finish()
                    }
                }
            }

            MODE_DELETE -> {
                if (activity.passkey == null) {
                    return
                }

                // Nothing is changed here. The yes button hands off to DeletePasskeyListener in
                // delete mode, and the no button has no listener, so it just dismisses the dialog.
                val confirmDialog = AlertDialog.Builder(activity)
                confirmDialog.setMessage(activity.getString(R.string.remove_content))
                confirmDialog.setPositiveButton(
                    activity.getString(R.string.yes),
                    DeletePasskeyListener(activity, DeletePasskeyListener.MODE_DELETE)
                )
                confirmDialog.setNegativeButton(activity.getString(R.string.no), null)
                confirmDialog.show()
            }

            else -> {
                // The activity is passed as the context. The fragment listener makes the same call
                // with its fragment's context.
                AiChatHelper.getAiChatHolder().openPasskeyChat(activity)
            }
        }
    }
}
