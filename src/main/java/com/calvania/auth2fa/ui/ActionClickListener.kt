/*
 * Handles the action buttons of an EntryDetailFragment. The constructor's action code picks the
 * behaviour on each click: 0 closes the detail screen, 1 opens NewQRActivity with the entry's URI
 * string, 2 opens the AI chat, and any other code copies the shown OTP to the clipboard.
 */
package com.calvania.auth2fa.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import com.obtetro.zalnqw.aichat.AiChatHelper
import com.obtetro.zalnqw.main.MainActivity
import com.beldazo.utils.AppContext

class ActionClickListener(
    private val fragment: EntryDetailFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Inside MainActivity the detail is a back-stack fragment, so popping the stack
                // returns to the previous screen; any other host activity is finished outright.
                when (fragment.requireActivity()) {
                    is MyCCActivity -> fragment.requireActivity().finish()
                    is MainActivity -> {
                        val fragmentManager = fragment.requireActivity().supportFragmentManager
                        fragmentManager.popBackStack()
                    }
                    else -> fragment.requireActivity().finish()
                }
            }
            1 -> {
                val payload = Bundle().apply {
                    // ResultContentFragment reads and forwards QR content under this same
                    // ARG_QR_CONTENT key.
                    putString("ARG_QR_CONTENT", fragment.uriString)
                }
                fragment.startActivity(
                    Intent(fragment.context, NewQRActivity::class.java).putExtras(payload)
                )
            }
            2 -> {
                AiChatHelper.getInstance().openAiChat(
                    fragment.context
                )
            }
            else -> {
                val clipboard =
                    AppContext.myApp.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // If the binding or edit text is gone, calling toString on the null text yields
                // the string "null", and that string is what gets copied.
                val clip = ClipData.newPlainText(
                    "OTP Token",
                    fragment._binding?.otpLayout?.editText?.text.toString()
                )
                val context: Context = AppContext.myApp
                clipboard.setPrimaryClip(clip)
                val v =
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // A 50 ms one-shot vibration at default strength confirms the copy.
                v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        }
    }
}
