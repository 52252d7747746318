/*
 * Holds one inflated log row and copies a LogBean's five text fields into its views on bind.
 */
package com.minelix.log

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import authenticator.passkey.two.factor.authentication.otp.R
import com.beldazo.utils.LogBean

class LogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Views are looked up once per holder, so rebinding a recycled row only sets text. The
     * item_log layout must contain each of these ids.
     */
    private val timestampTextView = itemView.findViewById<TextView>(R.id.timestampTextView)
    private val levelTextView = itemView.findViewById<TextView>(R.id.levelTextView)
    private val androidIdTextView = itemView.findViewById<TextView>(R.id.androidIdTextView)
    private val codePositionTextView = itemView.findViewById<TextView>(R.id.codePositionTextView)
    private val messageTextView = itemView.findViewById<TextView>(R.id.messageTextView)

    /**
     * Every field is overwritten, so no text from an entry bound earlier is left behind.
     */
    fun bind(logBean: LogBean) {
        timestampTextView.text = logBean.timestamp
        levelTextView.text = logBean.level
        androidIdTextView.text = logBean.androidId
        codePositionTextView.text = logBean.codePosition
        messageTextView.text = logBean.message
    }
}
