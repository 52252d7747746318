/*
 * Recolors a TabLayout tab's custom view as the selection changes. The selected tab's icon and
 * title take colorAccent, the tab losing selection takes color_666666, and reselection changes
 * nothing.
 */
package com.obtetro.zalnqw.main

import android.graphics.PorterDuff
import android.widget.ImageView
import android.widget.TextView

import authenticator.passkey.two.factor.authentication.otp.R

import com.google.android.material.tabs.TabLayout

import androidx.core.content.ContextCompat

internal class TabSelectionColorizer(
    val activity: MainActivity
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        // A tab without a custom view is skipped, as is a missing tab_icon or tab_title part.
        // SRC_IN tints only the icon's opaque pixels, so its shape is kept.
        tab.customView?.let { view ->
            view.findViewById<ImageView>(R.id.tab_icon)?.let { icon ->
                icon.setColorFilter(
                    ContextCompat.getColor(activity, R.color.colorAccent),
                    PorterDuff.Mode.SRC_IN
                )
            }
            // The title gets the same color as the icon so both parts of the tab match.
            view.findViewById<TextView>(R.id.tab_title)?.let { title ->
                title.setTextColor(
                    ContextCompat.getColor(activity, R.color.colorAccent)
                )
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.customView?.let { view ->
            view.findViewById<ImageView>(R.id.tab_icon)?.let { icon ->
                icon.setColorFilter(
                    ContextCompat.getColor(activity, R.color.color_666666),
                    PorterDuff.Mode.SRC_IN
                )
            }
            // Mirrors onTabSelected with the grey color, so a deselected tab returns to its
            // default look.
            view.findViewById<TextView>(R.id.tab_title)?.let { title ->
                title.setTextColor(
                    ContextCompat.getColor(activity, R.color.color_666666)
                )
            }
        }
    }

    /**
     * Reselecting keeps the current colors because the tab is already shown as selected.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) = Unit
}
