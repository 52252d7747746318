package com.obtetro.zalnqw.main

import android.os.Bundle
import androidx.activity.TargetRunnable
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import authenticator.passkey.two.factor.authentication.otp.R
import com.calvania.core.ads.AdManager
import com.calvania.core.billing.BillingClientWrapper
import com.google.android.ump.ConsentRequestParameters
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The launcher screen. It waits up to 10 s (SplashCountdownTimer) for consent, billing and ads,
 * then shows the app-open ad and opens MainActivity (SplashIdleHandler, SplashNavigator).
 */
class SplashActivity : AppCompatActivity() {

    /** The splash has been on screen for its minimum time. */
    @JvmField
    val timeoutFlow = MutableStateFlow(false)

    /** The splash has been shown (resumed once). */
    @JvmField
    val finishedFlow = MutableStateFlow(false)

    /** The billing client is connected. */
    @JvmField
    val billingReadyFlow = MutableStateFlow(false)

    /** The ads SDK has been started, or ads may not be requested. */
    @JvmField
    val adReadyFlow = MutableStateFlow(false)

    /** Consent gathering has finished (SplashFlagCollector 0). */
    @JvmField
    val consentFlow = MutableStateFlow(false)

    /** The app-open ad has been requested (SplashFlagCollector 1). */
    @JvmField
    val loadingFlow = MutableStateFlow(false)

    /** Consent finished without an error (SplashFlagCollector 2). */
    @JvmField
    val errorFlow = MutableStateFlow(false)

    /** The splash is in the foreground, so the ad and MainActivity may be shown (TargetRunnable kind 10). */
    @JvmField
    val ready = AtomicBoolean(false)

    private val consentDone = MutableStateFlow(false)
    private val consentOk = MutableStateFlow(false)
    private val adRequested = MutableStateFlow(false)
    private var timer: SplashCountdownTimer? = null
    private var gotoMainPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        lifecycleScope.launch { consentDone.filter { it }.take(1).collect(flag(0)) }
        lifecycleScope.launch { adRequested.filter { it }.take(1).collect(flag(1)) }
        lifecycleScope.launch { consentOk.filter { it }.take(1).collect(flag(2)) }

        val consentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
        consentManager.gatherConsent(this, ConsentRequestParameters.Builder().build()) { formError ->
            if (consentManager.canRequestAds()) {
                AdManager.instance.initialize()
                AdManager.instance.loadAppOpenAd(this)
            }
            adReadyFlow.value = true
            adRequested.value = true
            consentOk.value = formError == null
            consentDone.value = true
        }

        val billing = BillingClientWrapper.getInstance()
        billing.connectBilling()
        lifecycleScope.launch {
            billing.billingReadyFlow.first { it }
            billingReadyFlow.value = true
        }
        lifecycleScope.launch {
            delay(MIN_SHOW_MILLIS)
            timeoutFlow.value = true
        }

        timer = SplashCountdownTimer(this).also { it.start() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun flag(index: Int) = SplashFlagCollector(this, index) as FlowCollector<Boolean>

    override fun onResume() {
        super.onResume()
        finishedFlow.value = true
        TargetRunnable(this, 10).run()
        if (gotoMainPending) {
            gotoMainPending = false
            showAdAndGotoMain()
        }
    }

    override fun onPause() {
        ready.set(false)
        super.onPause()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    /** Shows the app-open ad, then opens MainActivity; waits for onResume while in the background. */
    fun showAdAndGotoMain() {
        if (isFinishing || isDestroyed) return
        if (!ready.get()) {
            gotoMainPending = true
            return
        }
        AdManager.instance.showAppOpenAd(this, SplashNavigator(this))
    }

    companion object {
        private const val MIN_SHOW_MILLIS = 1000L
    }
}
