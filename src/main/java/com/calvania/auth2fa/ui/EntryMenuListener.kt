/*
 * Handles the three actions of an entry's popup menu: copying the current code, opening the entry
 * for editing, and asking before deleting it. Copy writes entryWrapper.code to the clipboard
 * through the app-wide context from AppUtils2 and gives a short vibration. Edit rebuilds the
 * argument layout that EntryDetailFragment expects, a nested bundle carrying the entry as a URI
 * string, and swaps that fragment into the host container. Delete shows a yes/no dialog whose
 * confirm button carries the same wrapper.
 */
package com.calvania.auth2fa.ui

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MenuItem
import android.widget.PopupMenu

import authenticator.passkey.two.factor.authentication.otp.R
import com.beldazo.utils.AppUtils2
import auth.totp.EntryWrapper

class EntryMenuListener(
    val entryWrapper: EntryWrapper,
    val owner: AMFragment,
) : PopupMenu.OnMenuItemClickListener {

    /**
     * Returns true for every item, including ids that match no branch, so the menu treats every
     * click as handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_more_copy -> {
                // The clipboard and the vibrator come from the app-wide context held by AppUtils2,
                // not from owner.
                val context = AppUtils2.myApp
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip holds the code as it is at this moment; a later refresh does not change
                // what was copied.
                cm.setPrimaryClip(ClipData.newPlainText("OTP Token", entryWrapper.code))
                (context
                    .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                    .vibrate(
                        VibrationEffect.createOneShot(
                            50,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )

            }

            R.id.item_more_edit -> {
                // Create an instance of the new fragment
                val newFragment = EntryDetailFragment()
                val bundle = Bundle()
                val entryBundle = Bundle()
                // These literal keys must match EntryDetailFragment's private constants, because
                // the fragment reads the string from an inner bundle stored under
                // EXTRA_AUTH_ENTRY_DATA.
                entryBundle.putString("EXTRA_AUTH_ENTRY", entryWrapper.entry.toUriString())
                bundle.putBundle("EXTRA_AUTH_ENTRY_DATA", entryBundle)
                newFragment.arguments = bundle;


                // Replace the current fragment with the new one
                val transaction =
                    owner.requireActivity().supportFragmentManager.beginTransaction()
                transaction.replace(R.id.aedContainer, newFragment)
                // With the transaction on the back stack, pressing back pops the detail fragment
                // and restores the one it replaced.
                transaction.addToBackStack(null)
                transaction.commit()

            }

            R.id.item_more_delete -> {
                val dialogBuilder = AlertDialog.Builder(owner.requireContext())
                // Confirming passes the wrapper to ConfirmClickListener with 0, and declining is
                // routed to DismissClickListener.
                dialogBuilder.setMessage(R.string.delete_tip)
                    .setPositiveButton(
                        R.string.lab_yes,
                        ConfirmClickListener(entryWrapper, 0)
                    )
                    .setNegativeButton(R.string.lab_no, DismissClickListener(0))

                val dialog = dialogBuilder.create()
                dialog.show()
            }
        }
        return true
    }
}
