/*
 * Shows the scanned text passed in the param_key extra. It reveals auth2faContent only when that
 * text is an otpauth link of type HOTP or TOTP that carries a non-empty secret. It also fills a
 * native ad and attaches a ScanResultClickListener to each of four buttons, each with its own
 * index. showIcon decides the visibility by rewriting the scheme to http so java.net.URL accepts
 * it. It then reads the protocol and host from that URL and the secret query parameter from an
 * Android Uri.
 */
package com.obtetro.zalnqw.passkey.scan

import app.ads.provider.AppHelper
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivityScanResultBinding
import com.app.base.mvi.BaseMviActivity
import app.prefs.ScanResultClickListener
import java.net.URL
import java.util.Locale

class ScanResult : BaseMviActivity<ViewBinding>() {
    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ViewBinding =
        ActivityScanResultBinding.inflate(
            inflater,

        )

    override fun initView(savedInstanceState: Bundle?) {
        AppHelper
            .getAdsConfig()
            .populateNativeAd(
                this,
                (binding as ActivityScanResultBinding).adFrame,
                1,
            )
        val scanResult =
            intent?.getStringExtra(
                "param_key",

            )

        // When the extra is missing, the text and visibility keep their layout values.
        scanResult?.run {
            (binding as ActivityScanResultBinding).scanResult.text =
                this
            (binding as ActivityScanResultBinding).auth2faContent.visibility =
                showIcon(this)
        }

        (binding as ActivityScanResultBinding).btnBack.setOnClickListener(
            ScanResultClickListener(
                this,
                0,
            ),
        )

        (binding as ActivityScanResultBinding).btnRescan.setOnClickListener(
            ScanResultClickListener(
                this,
                1,
            ),
        )

        (binding as ActivityScanResultBinding).btnDownload.setOnClickListener(
            ScanResultClickListener(
                this,
                2,
            ),
        )

        (binding as ActivityScanResultBinding).aiSupport.setOnClickListener(
            ScanResultClickListener(
                this,
                3,
            ),
        )
    }

    // Visible only for HOTP/TOTP otpauth links that carry a secret
    private fun showIcon(code: String): Int {
        val uri =
            code.replaceFirst(
                "otpauth".toRegex(),
                "http",
            )

        val parse =
            Uri.parse(uri)

        var url: URL? =
            null
        // A string that is still not a valid URL makes the constructor throw; url then stays null
        // and the method returns GONE.
        try {
            url =
                URL(uri)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        if (url != null) {
            // Input without otpauth keeps its own scheme, so an https link, for example, returns
            // GONE here.
            if (url.protocol !=
                "http"
            ) {
                return View.GONE
            }

            val host =
                url.host

            // Locale.ROOT keeps the case mapping independent of the device language.
            val uppercase =
                host.uppercase(
                    Locale.ROOT,

                )

            if (uppercase !="HOTP" &&
                uppercase !="TOTP"
            ) {
                return View.GONE
            }

            // In the example above this yields ABC, so the method returns VISIBLE.
            val secret =
                parse.getQueryParameter(
                    "secret",

                )

            if (host.isEmpty() ||
                secret ==null ||
                secret.isEmpty()
            ) {
                return View.GONE
            }

            return View.VISIBLE
        }

        return View.GONE
    }

    companion object {
        const val defaultValue =
            0
    }
}
