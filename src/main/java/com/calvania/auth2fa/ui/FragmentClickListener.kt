/*
 * Maps an action number, fixed at construction, to what a tap does in AMFragment: show the popup,
 * start a barcode scan, open EnterDetailsActivity, open the AI chat, hide the top buttons, or
 * leave search mode.
 */
package com.calvania.auth2fa.ui

import android.content.Intent
import android.view.View

import com.obtetro.zalnqw.aichat.AiChatHelper
import authenticator.passkey.two.factor.authentication.otp.databinding.ScreenBinding

class FragmentClickListener(
    val fragment: AMFragment, val action: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The pairs 0/1 and 2/3 run the same code, and any number outside 0 to 6 leaves search
        // mode.
        when (action){
            1 -> {
                AMFragment.showPopup(fragment)
            }
            0 -> {
                AMFragment.showPopup(fragment)
            }
            2 -> {
                MyCCActivity.scanCode(fragment.barcodeLauncher)
            }
            3 -> {
                MyCCActivity.scanCode(fragment.barcodeLauncher)
            }
            4 -> {
                val intent = Intent().apply { setClass(fragment.requireContext(), EnterDetailsActivity::class.java) }
                // The launch happens only if pickImageLauncher is set; otherwise the tap does
                // nothing.
                fragment.pickImageLauncher?.launch(intent)
            }
            5 -> {
                AiChatHelper.instance.openAiChat(fragment.context)
            }
            6 -> {
                // Rebinds the fragment's existing view to reach topButtons; INVISIBLE keeps the
                // space they take in the layout.
                fragment.view?.let { ScreenBinding.bind(it) }?.topButtons?.visibility = View.INVISIBLE
            }
            else -> {
                fragment.exitSearchMode()
            }
        }
    }



}
