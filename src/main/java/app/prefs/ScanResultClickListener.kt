/*
 * Handles clicks on the scan result screen according to action: close, close with a rescan
 * request, open a store page, or open the passkey chat.
 */
package app.prefs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.ads.provider.AppHelper
import com.obtetro.zalnqw.aichat.AiChatHelper
import com.obtetro.zalnqw.passkey.scan.ScanResult

class ScanResultClickListener(
    @JvmField val scanResult: ScanResult,
    @JvmField val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The screen itself serves as the context for every action.
        val context = scanResult
        when (action) {
            0 -> {
                context.finish()
            }

            1 -> {
                val intent = Intent()
                // The caller sees RESULT_OK with rescan_key set to true, and the screen closes.
                intent.putExtra("rescan_key", true)
                context.setResult(Activity.RESULT_OK, intent)
                context.finish()
            }

            2 -> {
                if (!TextUtils.isEmpty("http://play.google.com/store/apps/details?id=com.example.sample")) {
                    val intent = Intent("android.intent.action.VIEW")
                    intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.example.sample"))
                    // Restricting the package sends the view intent only to the Play Store app; if
                    // that app is missing, startActivity throws.
                    intent.setPackage("com.android.vending")
                    context.startActivity(intent)
                }
            }

            else -> {
                // Makes sure the chat helper instance exists before opening the chat
                AppHelper.getAiChatHolder()
                AiChatHelper.openPasskeyChat(context)
            }
        }
    }
}
