/*
 * Shows an authenticator entry's URI as a QR image and lets the user save or share it. The bitmap
 * is built on a pool thread and stored on the UI thread. Save and share both read qrBitmap, so
 * they need that step to have finished. Saving runs QrCodeSaver on the pool and reports back
 * through the success and failure callbacks, while sharing inserts the image into MediaStore and
 * opens a chooser.
 */
package com.calvania.auth2fa.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.drawable.toDrawable
import app.ads.provider.AppHelper
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivityQrcodeBinding
import com.app.base.mvi.BaseMviActivity
import com.zenlenex.db.auth.AuthEntry
import com.beldazo.utils.ThreadPools
import com.beldazo.utils.QrCodeSaver

class NewQRActivity : BaseMviActivity<ActivityQrcodeBinding>() {

    /**
     * Null until background generation completes; saveQRCode quietly does nothing while it is
     * null.
     */
    var qrBitmap: Bitmap? = null

    var authEntry: AuthEntry? = null

    override fun bindingInflater(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ActivityQrcodeBinding.inflate(layoutInflater, container, false)

    override fun initView(savedInstanceState: Bundle?) {
        AppHelper.getAdsConfig().showInterstitialAd(this@NewQRActivity, null)
        AppHelper.getAdsConfig().populateNativeAd(this@NewQRActivity, binding.adFrame, 1)

        // A missing extra becomes an empty string, so both parsing and QR generation still receive
        // a value.
        val qrContent = intent.getStringExtra(ARG_QR_CONTENT) ?: ""
        authEntry = AuthEntry.fromUriString(qrContent)

        // Posting to the view delays the work until the view has been laid out; generation then
        // runs off the main thread.
        binding.qrcode.post {
            ThreadPools.executor.execute {
                // Produces a 600 by 600 bitmap; a null result leaves both the drawable and
                // qrBitmap null.
                val qrCodeBitmap = QRCodeUtils.generateQRCode(qrContent, 600, 600)
                val drawable = qrCodeBitmap?.toDrawable(resources)

                // Both the field and the image view are updated on the UI thread, so readers on
                // that thread see them together.
                runOnUiThread {
                    qrBitmap = drawable?.toBitmap()
                    binding.qrcode.setImageDrawable(drawable)

                }
            }
        }

        binding.btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btnSave.setOnClickListener {
            saveQRCode()
        }

        binding.btnShare.setOnClickListener {
            shareQRCode()
        }
    }

    fun saveQRCode() {
        this.qrBitmap?.let { bm ->
            val fileName = "${authEntry?.run { "$issuer$label" } ?: ""}${System.currentTimeMillis()}"
            ThreadPools.executor.execute(
                QrCodeSaver(
                    this@NewQRActivity, bm, fileName,
                    onUriReady = { it?.let(SaveSuccessCallback(this)) },
                    onFailure = SaveFailureCallback(this)
                )
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1001: save request, 1002: share request
        when (requestCode) {
            1001 -> saveQRCode()

            1002 -> shareQRCode()
        }
    }

    fun shareQRCode() {
        try {
            val intent = Intent()
            intent.setAction(Intent.ACTION_SEND)
            // insertImage's returned string is parsed into the content URI that gets shared.
            val uri = Uri.parse(
                MediaStore.Images.Media.insertImage(
                    contentResolver,
                    this.qrBitmap,
                    "${authEntry?.run { "$issuer$label" } ?: ""}",
                    null
                )
            )
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(intent, "title"))
        } catch (e: Exception) {
            Toast.makeText(
                this@NewQRActivity,
                getString(authenticator.passkey.two.factor.authentication.otp.R.string.failed_to_share_image),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Aliases that let callers use either spelling.
     */
    fun saveQrCode() = saveQRCode()

    fun shareQrCode() = shareQRCode()

    companion object {
        const val ARG_QR_CONTENT = "ARG_QR_CONTENT"

        const val defaultRequest = 0
    }
}
