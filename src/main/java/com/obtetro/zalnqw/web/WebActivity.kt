package com.obtetro.zalnqw.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.viewbinding.ViewBinding
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivityWebBinding
import com.app.base.mvi.BaseMviActivity
import web.LinkWebViewClient

class WebActivity: BaseMviActivity<ViewBinding>() {
    companion object{
        const val NONE = 0

        /** Opens [url] in this screen; without a [title] the page's own title is shown. */
        fun openWebPage(context: Context, url: String, title: String?) {
            context.startActivity(
                Intent(context, WebActivity::class.java).putExtra("url", url).putExtra("title", title)
            )
        }

        fun openUrl(context: Context, url: String, title: String?) = openWebPage(context, url, title)
    }


    override fun bindingInflater(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewBinding {
        try {
            // Creating a throwaway WebView checks that the WebView provider loads. On failure the
            // activity finishes and returns a binding of an empty view, because the layout's
            // WebView would throw the same error.
            WebView(applicationContext)
        } catch (e: Exception) {
            showToast("WebView is not available")
            finish()
            val emptyRoot = View(this)
            return ViewBinding { emptyRoot }
        }
        return ActivityWebBinding.inflate(layoutInflater, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val binding = binding as? ActivityWebBinding ?: return

        binding.btnBack.setOnClickListener { finish() }

        binding.webView.webViewClient = LinkWebViewClient(binding.title)

        // Both extras are optional; without "url" the WebView stays empty.
        intent.getStringExtra("url")?.let {
            binding.webView.loadUrl(it)
        }

        intent.getStringExtra("title")?.apply {
            binding.title.text = this
        }
    }

}
