/*
 * Closes the entry detail when the back key is pressed, acting only on key release so that each
 * press is handled once.
 */
package com.calvania.auth2fa.ui

import android.view.KeyEvent
import android.view.View
import com.obtetro.zalnqw.main.MainActivity

class BackKeyListener(private val fragment: EntryDetailFragment) : View.OnKeyListener {

    override fun onKey(
        v: View?,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            when (fragment.requireActivity()) {
                is MyCCActivity -> fragment.requireActivity().finish()
                is MainActivity -> {
                    val fragmentManager = fragment.requireActivity().supportFragmentManager
                    fragmentManager.popBackStack()
                }
                else -> return false
            }
            // True marks the key as consumed; hosts other than MyCCActivity and MainActivity
            // return false and leave back handling to the system.
            return true
        }
        return false
    }
}
