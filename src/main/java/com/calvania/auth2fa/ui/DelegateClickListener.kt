/*
 * One click listener class serves several screens, and type decides how target and owner are cast
 * and what runs. It can refresh an entry's code into the detail field or a list row, count taps
 * toward opening the logs, run a wrapped click handler and then dismiss a Snackbar, or hand an
 * entry to the adapter's item callback.
 */
package com.calvania.auth2fa.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calvania.core.auth2fa.adapter.AccountViewHolder
import com.minelix.log.LogsActivity
import com.obtetro.zalnqw.settings.SettingsActivity
import com.google.android.material.snackbar.Snackbar
import com.opentest.myproject.auth2fa.adapter.SimpleEntriesAdapter
import kotlin.jvm.internal.Ref
import auth.totp.EntryWrapper

/**
 * Shared click listener; [type] selects the action and how [target] and [owner] are read.
 */
class DelegateClickListener(
    private val type: Int,
    private val target: Any,
    private val owner: Any
) : View.OnClickListener {

    /**
     * Type 4 has no branch of its own, so it falls into the else branch that calls the adapter's
     * onItemClick.
     */
    constructor(adapter: SimpleEntriesAdapter, entry: EntryWrapper) : this(4, entry, adapter)

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val entry = target as EntryWrapper
                val fragment = owner as EntryDetailFragment
                entry.updateCode()
                fragment._binding?.otpLayout?.editText?.setText(entry.code)
            }
            1 -> {
                // The counter lives in a shared IntRef, so the count carries across clicks; the
                // seventh tap resets it to 0 before LogsActivity starts, and counting begins
                // again.
                val clickCount = target as Ref.IntRef
                val activity = owner as SettingsActivity
                // Seven taps in a row open the log screen
                if (++clickCount.element >= 7) {
                    clickCount.element = 0
                    activity.startActivity(Intent(activity, LogsActivity::class.java))
                }
            }
            2 -> {
                (owner as View.OnClickListener).onClick(v)
                (target as Snackbar).dismiss()
            }
            3 -> {
                val entry = target as EntryWrapper
                val holder = owner as AccountViewHolder
                entry.updateCode()
                (holder.otp.value as TextView?)?.text = entry.code
            }
            else -> {
                val adapter = owner as SimpleEntriesAdapter
                val entry = target as EntryWrapper
                // When onItemClick is null, the click does nothing.
                adapter.onItemClick?.invoke(entry)
            }
        }
    }
}
