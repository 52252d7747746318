/*
 * Shows each Passkey as a list row with an icon, the service name as title and the display name as
 * subtitle. The icon is a bundled drawable when the item's serviceId matches an AppInfoMgr entry's
 * website. Otherwise it is a generated square in the theme's primary colour with the name's first
 * letter. onCreateViewHolder hands the adapter's onItemClick to each holder, and the bind step
 * wires a row click to it.
 */
package com.app.passkey.passkey

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.db.Passkey.Passkey
import com.obtetro.zalnqw.db.appinfo.AppInfoMgr
import com.google.android.material.color.MaterialColors
import java.util.Locale

class PasskeyAdapter(private val onItemClick: (Passkey) -> Unit) :
    ListAdapter<Passkey, PasskeyViewHolder>(PasskeyDiffCallback) {

    override fun onBindViewHolder(holder: PasskeyViewHolder, position: Int) {
        val item = getItem(position)
        holder.item = item

        // The listener reads holder.item when the row is tapped, not when it was bound, so it
        // always reports the item this holder shows now.
        holder.itemView.setOnClickListener {
            holder.item?.let { holder.onItemClick(it) }
        }

        // Null when serviceId or AppInfoMgr.appInfos is null or no website matches, ignoring case;
        // getIdentifier gives 0 for an unknown drawable name, and takeIf turns that 0 into null as
        // well, so the drawn icon is used.
        val iconId = holder.item?.serviceId?.let { id ->
            AppInfoMgr.appInfos?.firstOrNull {
                it.website.equals(id, ignoreCase = true)
            }?.let { appInfo ->
                holder.iconView.context.resources.getIdentifier(
                    appInfo.icon, "drawable", holder.iconView.context.packageName
                ).takeIf { it != 0 }
            }
        }

        if (iconId != null) {
            holder.iconView.setImageResource(iconId)
        } else {
            val title = holder.item?.serviceName
            val size = 100
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            canvas.drawColor(MaterialColors.getColor(holder.iconView, R.attr.colorPrimary))
            // Only the first character of serviceName is drawn; a null or empty name leaves a
            // plain coloured square.
            val initials = title?.firstOrNull()?.uppercase(Locale.ROOT)

            if (!initials.isNullOrEmpty()) {
                val paint = Paint().apply {
                    color = Color.WHITE
                    style = Paint.Style.FILL
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    textSize = 60f
                }
                val bounds = Rect()
                paint.getTextBounds(initials, 0, 1, bounds)
                // Centres the glyph using its measured bounds and integer division; for bounds 40
                // wide and 44 high, x = (100 - 40) / 2 = 30 and the baseline y = 100 - (100 - 44)
                // / 2 = 72.
                canvas.drawText(
                    initials,
                    ((size - bounds.width()) / 2).toFloat(),
                    (size - (size - bounds.height()) / 2).toFloat(),
                    paint
                )
            }
            holder.iconView.setImageBitmap(bitmap)
        }

        holder.titleView.text = holder.item?.serviceName
        holder.subtitleView.text = holder.item?.displayName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PasskeyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.passkey_item, parent, false)
        return PasskeyViewHolder(view, onItemClick)
    }
}
