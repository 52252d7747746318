/*
 * Handles clicks on ResultContentFragment by type. Type 0 closes it. Type 1 calls
 * SubscriptionRepository.getInstance() and then opens the AI chat. Any other type sets RESULT_OK
 * with an ARG_SCAN_AGAIN extra of true for the caller to read, then finishes.
 */
package com.calvania.auth2fa.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.obtetro.zalnqw.aichat.AiChatHelper
import com.calvania.core.billing.SubscriptionRepository

class ResultClickListener(
    private val fragment: ResultContentFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (this.type) {
            0 -> {
                fragment.finish()
            }
            1 -> {
                SubscriptionRepository.getInstance()
                AiChatHelper.openAiChat(fragment)
            }
            else -> {
                val intent = Intent()
                intent.putExtra("ARG_SCAN_AGAIN", true)
                fragment.setResult(Activity.RESULT_OK, intent)
                fragment.finish()
            }
        }
    }
}
