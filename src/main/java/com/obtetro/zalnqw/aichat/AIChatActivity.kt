/*
 * Shows a WebView that loads the URL passed in the intent's "url" extra, with JavaScript and DOM
 * storage turned on. In onCreate it wires the back button and the WebView clients. On the first
 * creation in the process it also calls AppUtils.launchSubscribe with the result launcher.
 */
package com.obtetro.zalnqw.aichat

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebChromeClient
import authenticator.passkey.two.factor.authentication.otp.databinding.AiChatBinding
import com.calvania.core.ads.AdPaidEventListener
import com.app.base.mvi.BaseMviActivity
import com.beldazo.utils.AppUtils
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import webchat.ActionClickListener
import webchat.LinkWebViewClient

class AIChatActivity: BaseMviActivity<AiChatBinding>() {

    companion object {
        /**
         * Shared by every instance and never reset by this class, so the launchSubscribe call in
         * onCreate runs only while the count is still 0 in this process.
         */
        var createCount = 0
    }

    /**
     * Initialised as a property so it is registered before the activity reaches STARTED, which
     * registerForActivityResult requires; results go to AdPaidEventListener.
     */
    val resultLauncher = registerForActivityResult(StartActivityForResult(), AdPaidEventListener(this, 0))

    override fun bindingInflater(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): AiChatBinding {
        return AiChatBinding.inflate(layoutInflater, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {}

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //ads
        if (createCount == 0) AppUtils.launchSubscribe(resultLauncher, this, false)
        createCount++
        binding.btnBack.setOnClickListener(ActionClickListener(this, 0))
        binding.webView.apply {
            this.webViewClient = LinkWebViewClient(this@AIChatActivity)
            this.webChromeClient = WebChromeClient()
            this.settings.javaScriptEnabled = true
            this.settings.domStorageEnabled = true
        }
        // If the extra is missing, loadUrl is skipped and the WebView stays empty.
        val url = intent.getStringExtra("url")
        url?.let { binding.webView.loadUrl(it) }
    }

}
