/*
 * Keeps the three views of one inflated row and the click callback; the adapter rewrites item on
 * every bind, and the click listener reads it from there.
 */
package com.app.passkey.passkey

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.db.Passkey.Passkey

class PasskeyViewHolder(
    itemView: View,
    val onItemClick: (Passkey) -> Unit,
) : RecyclerView.ViewHolder(itemView) {

    var item: Passkey? = null

    val iconView: ImageView = itemView.findViewById(R.id.pass_icon)
    val titleView: TextView = itemView.findViewById(R.id.pass_title)
    val subtitleView: TextView = itemView.findViewById(R.id.pass_subTitle)

    companion object {
        const val VIEW_TYPE = 0
    }
}
