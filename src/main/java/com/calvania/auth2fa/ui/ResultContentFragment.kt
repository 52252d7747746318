/*
 * Shows scanned QR content taken from the ARG_QR_CONTENT intent extra, shows an interstitial ad
 * and fills a native ad frame, and wires the back, chat and scan-again buttons.
 */
package com.calvania.auth2fa.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvania.core.ads.AdManager
import com.app.base.mvi.BaseMviActivity
import authenticator.passkey.two.factor.authentication.otp.databinding.ResultContentBinding

class ResultContentFragment : BaseMviActivity<ResultContentBinding>() {

    override fun bindingInflater(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ResultContentBinding = ResultContentBinding.inflate(layoutInflater, container, false)

    fun showScanResult() {
        // A missing extra shows an empty string.
        val content = intent?.getStringExtra("ARG_QR_CONTENT") ?: ""

        binding.scanResult.setText(content)

        AdManager.getInstance().showInterstitialAd(this, null)
        AdManager.getInstance().populateNativeAd(this, binding.adFrame, 1)
    }

    override fun initView(savedInstanceState: Bundle?) {
        showScanResult()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showScanResult()

        // Back only finishes this screen, returning to whatever started it.
        binding.btnBack.setOnClickListener { finish()  }

        binding.btnChat.setOnClickListener { startActivity(
            Intent(
            this,
            NewQRActivity::class.java).putExtras(
            Bundle().apply {
                // The chat button passes the same QR content on to NewQRActivity under the same
                // key, using an empty string when the extra is absent.
                putString("ARG_QR_CONTENT", intent?.getStringExtra("ARG_QR_CONTENT") ?: "") }
        )) }

        binding.btnScanAgain.setOnClickListener(ResultClickListener(this, 2))

    }

}
