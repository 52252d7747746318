package com.obtetro.zalnqw.main

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment

/**
 * Dialog button handler; the type picks the action. 1 closes the activity the dialog belongs to,
 * 2 opens this app's system settings page from a fragment (to grant a denied permission).
 */
class DialogClickListener(
    private val target: Any,
    private val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            1 -> (target as Activity).finish()
            2 -> {
                val fragment = target as Fragment
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", fragment.requireContext().packageName, null)
                fragment.startActivity(intent)
            }
        }
    }
}
