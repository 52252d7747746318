/*
 * Shows a screen of six HTML-formatted QR code guide texts with a back button, an interstitial ad
 * and a native ad. bindingInflater inflates the layout and checks each required child in a fixed
 * order, throwing if any is absent. initView requests both ads through AppHelper's ad manager.
 * onCreate reads binding only after super.onCreate, then wires the back button and fills the guide
 * text views.
 */
package com.obtetro.zalnqw.other

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import authenticator.passkey.two.factor.authentication.otp.R

import com.app.base.mvi.BaseMviActivity
import com.google.android.material.appbar.AppBarLayout

import authenticator.passkey.two.factor.authentication.otp.databinding.QRCodeGuideBinding
import app.ads.provider.AppHelper
import androidx.core.text.HtmlCompat
import androidx.viewbinding.ViewBindings

class QRCodeGuideActivity : BaseMviActivity<QRCodeGuideBinding>() {

    override fun bindingInflater(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): QRCodeGuideBinding {
        // The root is inflated with attachToRoot false and is later cast to ConstraintLayout when
        // the binding is built.
        val view: View = inflater.inflate(R.layout.activity_qrcode_guide, parent, false)
        // Id of the required child reported when it is missing
        var missingId = R.id.activityName
        // Each step sets missingId before its lookup, so an early return@run leaves missingId
        // naming the first child not found. For example, if btnBack is absent, the exception names
        // btnBack. Children that are only checked, such as appBarLayout and toolbar, are not
        // passed to the binding.
        run {
            if (ViewBindings.findChildViewById(view, R.id.activityName) as TextView? == null) return@run
            missingId = R.id.ad_frame
            val adFrame = ViewBindings.findChildViewById(view, R.id.ad_frame) as FrameLayout? ?: return@run
            missingId = R.id.appBarLayout
            if (ViewBindings.findChildViewById(view, R.id.appBarLayout) as AppBarLayout? == null) return@run
            missingId = R.id.btnBack
            val btnBack = ViewBindings.findChildViewById(view, R.id.btnBack) as ImageView? ?: return@run
            missingId = R.id.qrCodeGuide
            if (ViewBindings.findChildViewById(view, R.id.qrCodeGuide) as LinearLayout? == null) return@run
            missingId = R.id.qrcode_guide1
            val qrcodeGuide1 = ViewBindings.findChildViewById(view, R.id.qrcode_guide1) as TextView? ?: return@run
            missingId = R.id.qrcode_guide2
            val qrcodeGuide2 = ViewBindings.findChildViewById(view, R.id.qrcode_guide2) as TextView? ?: return@run
            missingId = R.id.qrcode_guide3
            val qrcodeGuide3 = ViewBindings.findChildViewById(view, R.id.qrcode_guide3) as TextView? ?: return@run
            missingId = R.id.qrcode_guide4
            val qrcodeGuide4 = ViewBindings.findChildViewById(view, R.id.qrcode_guide4) as TextView? ?: return@run
            missingId = R.id.qrcode_guide5
            val qrcodeGuide5 = ViewBindings.findChildViewById(view, R.id.qrcode_guide5) as TextView? ?: return@run
            missingId = R.id.qrcode_guide6
            val qrcodeGuide6 = ViewBindings.findChildViewById(view, R.id.qrcode_guide6) as TextView? ?: return@run
            missingId = R.id.toolbar
            if (ViewBindings.findChildViewById(view, R.id.toolbar) as Toolbar? == null) return@run
            missingId = R.id.toolbarFrame
            if (ViewBindings.findChildViewById(view, R.id.toolbarFrame) as ConstraintLayout? == null) return@run
            // This is reached only when every lookup succeeded, and returning here skips the throw
            // below.
            return QRCodeGuideBinding(
                view as ConstraintLayout, adFrame, btnBack,
                qrcodeGuide1, qrcodeGuide2, qrcodeGuide3, qrcodeGuide4, qrcodeGuide5, qrcodeGuide6
            )
        }
        // getResourceName turns the numeric id into a readable resource name for the exception
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The interstitial is requested with a null second argument. The native ad is placed into
        // adFrame, which bindingInflater guarantees is present.
        AppHelper.getAdManager().showInterstitial(this, null)
        AppHelper.getAdManager().populateNativeAd(
                this, binding.adFrame, 1
            )
    }

    companion object {
        const val REQUEST_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back button calls onBackPressed, giving the same result as the system back action.
        binding.btnBack.setOnClickListener { onBackPressed() }

        // guideTexts and guideViews are parallel lists. The string at each index goes to the view
        // at the same index, so both lists must keep the same length and order.
        val guideTexts = listOf(
            R.string.qrcode_guide1,
            R.string.qrcode_guide2,
            R.string.qrcode_guide3,
            R.string.qrcode_guide4,
            R.string.qrcode_guide5,
            R.string.qrcode_guide6
        )
        val guideViews = listOf<TextView?>(
            binding.qrcodeGuide1,
            binding.qrcodeGuide2,
            binding.qrcodeGuide3,
            binding.qrcodeGuide4,
            binding.qrcodeGuide5,
            binding.qrcodeGuide6
        )
        // Each string is parsed as HTML in legacy mode so its markup shows as styled text. The ?.
        // call leaves out any null view.
        guideTexts.forEachIndexed { index, res ->
            guideViews[index]?.text = HtmlCompat.fromHtml(getString(res), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }
}
