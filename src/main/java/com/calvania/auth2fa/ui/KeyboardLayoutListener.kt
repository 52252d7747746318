/*
 * Watches layout changes of the entry detail screen. Once the soft keyboard has closed, it saves
 * an edited label on a background thread through SaveEntryTask.
 */
package com.calvania.auth2fa.ui

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.beldazo.utils.ThreadPools
import auth.totp.SaveEntryTask

class KeyboardLayoutListener(
    private val fragment: EntryDetailFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    private val visibleFrame = Rect()

    override fun onGlobalLayout() {
        val binding = try {
            fragment._binding
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            binding?.let { it.rootLayout?.getWindowVisibleDisplayFrame(visibleFrame) }
            val totalHeight = fragment._binding?.rootLayout?.rootView?.height
            // Keypad height is the root view height minus the visible frame bottom. With a 2000 px
            // root and a bottom of 1400, it is 600, above the 15% limit of 300, so the keyboard
            // counts as open and nothing is saved.
            val keypadHeight = totalHeight?.let { it - visibleFrame.bottom } ?: return

            // Save an edited label only once the keyboard is hidden
            if (totalHeight == null ||
                fragment._binding?.labelLayout?.editText?.text.toString().equals(
                    fragment.entryData.label
                ) == true ||
                keypadHeight > totalHeight * 0.15
            ) return

            val newName = fragment._binding?.labelLayout?.editText?.text?.toString()
            // An empty label is never saved, so clearing the field keeps the old name.
            if (newName.isNullOrEmpty()) return
            fragment.entryData.label = newName

            ThreadPools.executor.execute(
                SaveEntryTask(fragment.entryData, ActionRunnable(0), true)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
