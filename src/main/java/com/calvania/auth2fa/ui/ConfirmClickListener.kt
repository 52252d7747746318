/*
 * Handles a dialog's confirm button by type. Type 0 queues an AuthEntryTask for the wrapped entry
 * on ThreadPools.executor, with arguments null and 1. Any other type finishes the
 * EnterDetailsActivity target. The which argument is never used.
 */
package com.calvania.auth2fa.ui

import android.content.DialogInterface
import com.beldazo.utils.ThreadPools
import auth.totp.AuthEntryTask
import auth.totp.EntryWrapper

class ConfirmClickListener(
    private val target: Any,
    private val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (this.type) {
            0 -> {
                val wrapper = this.target as EntryWrapper
                ThreadPools.executor.execute(AuthEntryTask(wrapper.entry, null, 1))
            }
            else -> {
                val activity = this.target as EnterDetailsActivity
                activity.finish()
            }
        }
    }
}
