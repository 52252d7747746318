package listeners

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.obtetro.zalnqw.aichat.AIChatWeb
import rating.RateDialogFragment

/**
 * Click glue: kind 4 opens the passkey AI chat from [owner] (a Context); kind 5 opens the app's
 * store page from the rate dialog [owner] and closes the dialog.
 */
class ActionClickListener(private val owner: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            4 -> AIChatWeb.openPasskeyChat(owner as Context)
            else -> {
                val fragment = owner as RateDialogFragment
                val context = fragment.requireContext()
                val id = context.packageName
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
                    )
                }
                fragment.dismiss()
            }
        }
    }
}
