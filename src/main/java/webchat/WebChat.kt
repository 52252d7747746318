package webchat

import android.view.View
import com.obtetro.zalnqw.aichat.AIChatActivity

/** Closes the AI chat screen (the back button). */
class ActionClickListener(private val activity: AIChatActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}

/** Keeps the chat's web links in the WebView and opens other schemes in their apps. */
class LinkWebViewClient(activity: AIChatActivity) : web.LinkWebViewClient(null)
