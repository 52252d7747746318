/*
 * Manages the app's AdMob ads. It keeps pools of preloaded native and interstitial ads, one cached
 * app-open ad with its load time, and builds adaptive banners on demand. Each show or populate
 * call first checks the billing-driven ads switch, then takes a ready ad, asks at once for a
 * replacement, and runs the caller's action when nothing is ready. The loading and showing flags
 * are shared across methods, so a new interstitial or app-open request is not started while one is
 * pending, and neither full-screen ad is shown while either is flagged as showing. One shared
 * instance is reached through the companion object.
 */
package com.calvania.core.ads

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.AppSettings
import com.obtetro.zalnqw.main.MyApp
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import authenticator.passkey.two.factor.authentication.otp.databinding.AdUnified2Binding
import authenticator.passkey.two.factor.authentication.otp.databinding.AdUnifiedBinding
import app.ads.provider.AppHelper
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogUtil
import logging.LogUtilHolder
import ui.BaseActivity

class AdManager(app: MyApp) {

    /**
     * The application context is used for loads and banner views, so ad requests do not hold on to
     * an Activity.
     */
    val context: Context = app

    val nativeAds = AdPool(1)
    val interstitialAds = AdPool(2)

    /**
     * Set to true before a request starts, so repeated calls do not start a second request while
     * one is pending.
     */
    var interstitialLoading = false
    var appOpenLoading = false
    var appOpenShowing = false
    /**
     * Read-only view of the showing flag for callers outside this class.
     */
    val isAppOpenShowing: Boolean get() = appOpenShowing
    var interstitialShowing = false
    /**
     * Atomic, so concurrent calls to initialize start the SDK setup at most once.
     */
    val initialized = AtomicBoolean(false)
    var appOpenAd: AppOpenAd? = null
    /**
     * Wall-clock milliseconds when the cached app-open ad arrived, compared against the freshness
     * window.
     */
    var appOpenLoadTime: Long = 0

    fun initialize() {
        // Returns before the flag is set, so a later call after ads become enabled can still run
        // the setup.
        if (!isAdsEnabled()) return
        if (initialized.getAndSet(true)) return

        // SDK setup runs on the IO dispatcher to keep it off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            initializeSdk()
        }
    }

    /** Ready for the splash: ads are off or an app-open ad is loaded. */
    fun isReady(): Boolean = !isAdsEnabled() || isAppOpenAdFresh()

    // An app open ad is considered usable for 4 hours after loading
    fun isAppOpenAdFresh(): Boolean {
        // 14400000 ms is 4 × 60 × 60 × 1000. An ad loaded at time T is still fresh at T + 3h59m
        // and stale from T + 4h onward.
        return appOpenAd != null && Date().time - appOpenLoadTime < 14400000L
    }

    fun loadInterstitial() {
        // Skips the request when one is already pending or the pool reports no free space.
        if (interstitialLoading || interstitialAds.spaceLeft() == 0) return

        interstitialLoading = true
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
            InterstitialLoadCallback(this)
        )
    }

    fun loadNativeAd() {
        // No pending flag is checked here, so two quick calls can each start a request while the
        // pool still has space.
        if (nativeAds.spaceLeft() == 0) return

        AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID")
            .forNativeAd(NativeAdListener(this))
            .withAdListener(AdListenerAdapter(this, 0))
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun loadAppOpenAd(context: Context) {
        // A fresh cached ad is kept and not replaced.
        if (appOpenLoading || isAppOpenAdFresh()) return

        appOpenLoading = true
        val adRequest = AdRequest.Builder().build()
        val callback = AppOpenLoadCallback(this)

        AppOpenAd.load(context, "YOUR_APP_OPEN_AD_UNIT_ID", adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,  callback)
    }

    fun loadBannerAd(
        activity: BaseActivity,
        container: FrameLayout
    ) {
        if (!isAdsEnabled()) return

        val displayMetrics = activity.resources.displayMetrics
        // On API 30 and above, the current window bounds give the width. Older versions fall back
        // to the display width.
        val adWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.windowManager.currentWindowMetrics.bounds.width()
        } else {
            displayMetrics.widthPixels
        }
        val density = displayMetrics.density
        // The division turns pixels into dp. For example, 1080 px at density 2.75 gives 392.7,
        // truncated to 392.
        val adWidthPixels = (adWidth / density).toInt()

        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            adWidthPixels
        )

        val adView = AdView(context)
        adView.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
        adView.setAdSize(adSize)
        adView.adListener = AdListenerAdapter(adView, 1)

        // Clearing the container first means repeated calls replace the old banner instead of
        // stacking banners.
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    fun showAppOpenAd(activity: Activity, onAdShow: AdAction?) {
        if (!isAdsEnabled()) {
            onAdShow?.execute()
            return
        }
        // When another full-screen ad is on screen, this returns without running onAdShow.
        if (appOpenShowing || interstitialShowing) {
            LogUtil.debug()
            return
        }

        // When no fresh ad is cached, the caller continues at once and a reload starts for a later
        // show.
        if (!isAppOpenAdFresh()) {
            LogUtil.debug()
            onAdShow?.execute()
            loadAppOpenAd(activity)
            return
        }

        appOpenAd?.setOnPaidEventListener(NativeAdListener(this))
        appOpenAd?.fullScreenContentCallback = FullScreenCallback(this, onAdShow, activity)
        // The flag is set before show() so an overlapping call returns early.
        appOpenShowing = true
        appOpenAd?.show(activity)
    }

    fun populateNativeAd(activityContext: Context, container: FrameLayout, layout: Int): NativeAd? {
        if (!isAdsEnabled()) return null

        if (!nativeAds.hasAd()) {
            loadNativeAd()
            return null
        }
        // Taking an ad frees pool space, so the next line can request a replacement.
        val nativeAd = nativeAds.take() as NativeAd? ?: return null
        loadNativeAd()
        LogUtil.debug()

        // Don't show Ad/Dialog after Activity is finished
        if ((activityContext as? Activity)?.isDestroyed == true ||
            (activityContext as? Activity)?.isFinishing == true ||
            (activityContext as? Activity)?.isChangingConfigurations == true) {
            LogUtil.debug()
            nativeAd.destroy()
            return null
        }

        val nativeAdViewBinding: ViewBinding
        val nativeAdView: NativeAdView
        val adAppIcon: ImageView
        val adBody: TextView
        val adCallToAction: Button
        val adHeadline: TextView
        // Layout 0 inflates ad_unified2, which also requires textView4. Any other value inflates
        // ad_unified.
        if (layout == 0) {
            val view = LayoutInflater.from(activityContext).inflate(R.layout.ad_unified2, null, false)
            adAppIcon = ViewBindings.findChildViewById(view, R.id.ad_app_icon) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ad_app_icon))
            adBody = ViewBindings.findChildViewById(view, R.id.ad_body) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ad_body))
            adCallToAction = ViewBindings.findChildViewById(view, R.id.ad_call_to_action) as Button?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ad_call_to_action))
            adHeadline = ViewBindings.findChildViewById(view, R.id.ad_headline) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ad_headline))
            ViewBindings.findChildViewById(view, R.id.textView4) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textView4))
            nativeAdView = view as NativeAdView
            nativeAdViewBinding = AdUnified2Binding(nativeAdView, adAppIcon, adBody, adCallToAction, adHeadline)
        } else {
            val view = LayoutInflater.from(activityContext).inflate(R.layout.ad_unified, null, false)
            adAppIcon = ViewBindings.findChildViewById(view, R.id.ad_app_icon) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ad_app_icon))
            adBody = ViewBindings.findChildViewById(view, R.id.ad_body) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ad_body))
            adCallToAction = ViewBindings.findChildViewById(view, R.id.ad_call_to_action) as Button?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ad_call_to_action))
            adHeadline = ViewBindings.findChildViewById(view, R.id.ad_headline) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ad_headline))
            nativeAdView = view as NativeAdView
            nativeAdViewBinding = AdUnifiedBinding(nativeAdView, adAppIcon, adBody, adCallToAction, adHeadline)
        }

        nativeAdView.headlineView = adHeadline
        nativeAdView.callToActionView = adCallToAction
        nativeAdView.iconView = adAppIcon
        nativeAdView.bodyView = adBody

        adHeadline.text = nativeAd.headline

        // A missing call-to-action or body uses INVISIBLE, which keeps its space in the layout. A
        // missing icon uses GONE, which collapses it.
        if (nativeAd.callToAction == null) {
            adCallToAction.visibility = View.INVISIBLE
        } else {
            adCallToAction.visibility = View.VISIBLE
            adCallToAction.text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adAppIcon.visibility = View.GONE
        } else {
            adAppIcon.setImageDrawable(nativeAd.icon?.drawable)
            adAppIcon.visibility = View.VISIBLE
        }

        if (nativeAd.body == null) {
            adBody.visibility = View.INVISIBLE
        } else {
            adBody.text = nativeAd.body
            adBody.visibility = View.VISIBLE
        }

        // The asset views are assigned above before the ad is attached, so the SDK can register
        // those views for clicks and impressions.
        nativeAdView.setNativeAd(nativeAd)

        // Handle video and MediaContent
        val mediaContent = nativeAd.mediaContent
        val videoController = mediaContent?.videoController
        if (videoController != null && mediaContent?.hasVideoContent() == true) {
            // Layout 0 gets AdVideoEndCallback and other layouts get AdVideoEndListener.
            videoController.videoLifecycleCallbacks = if (layout == 0) AdVideoEndCallback() else AdVideoEndListener()
        }

        container.removeAllViews()

        container.addView(nativeAdViewBinding.root)

        // The caller receives the displayed ad, or null whenever nothing was shown.
        return nativeAd
    }

    fun loadAndDisplayNativeAd(activityContext: Context, container: FrameLayout, layout: Int): NativeAd? =
        populateNativeAd(activityContext, container, layout)

    fun showInterstitial(activity: Activity, onAdShow: AdAction?) = showInterstitialAd(activity, onAdShow)

    fun showInterstitialAd(context: Context, onAdShow: AdAction?) {
        if (!isAdsEnabled()) {
            onAdShow?.execute()
            return
        }

        // Returns without running onAdShow when a full-screen ad is already showing.
        if (appOpenShowing || interstitialShowing) {
            return
        }

        // An ad is shown only when the pool has one and the remote config value "vcon" is greater
        // than 12. Otherwise the caller continues and a load is requested.
        if (interstitialAds.hasAd() && 12L < AppSettings.remoteConfig.getLong("vcon")) {
            // The ad is held in a Ref, so the full-screen and paid-event callbacks can refer to
            // the same ad.
            val interstitialAd = Ref.ObjectRef<InterstitialAd?>()
            interstitialAd.element = interstitialAds.take() as InterstitialAd?
            loadInterstitial() // Load a new ad
            interstitialAd.element?.fullScreenContentCallback = FullScreenCallback(interstitialAd, this, onAdShow)
            interstitialAd.element?.setOnPaidEventListener(AdPaidEventListener(interstitialAd, 0))

            interstitialShowing = true
            // The context must be an Activity here, otherwise the cast throws.
            interstitialAd.element?.show(context as Activity)
            return
        }

        LogUtilHolder.logger.tag("AdManager")
        LogUtil.debug()
        onAdShow?.execute()
        loadInterstitial()
    }

    companion object {
        /**
         * Built on first access under a lock, from the application instance. The accessors below
         * all return this same object.
         */
        val INSTANCE: AdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdManager(MyApp.instance) }

        @JvmField
        val lazyInstance: Lazy<AdManager> = lazy { INSTANCE }

        val instance: AdManager
            @JvmName("instance") get() = INSTANCE

        @JvmStatic
        fun getInstance(): AdManager = INSTANCE

        /**
         * Reads the current value of the billing manager's show-ads state on each call.
         */
        fun isAdsEnabled(): Boolean = AppHelper.getBillingManager().adsState.showAds.value
    }
}
