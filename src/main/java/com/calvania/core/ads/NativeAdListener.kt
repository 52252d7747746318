/*
 * Receives loaded native ads, attaches a revenue listener to each one and adds it to the manager's
 * native pool with a one-hour expiry. Its own paid-event handler logs revenue under the app-open
 * ad held by the manager.
 */
package com.calvania.core.ads

import analytics.AdRevenueLogger
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.time.Duration.Companion.hours

class NativeAdListener(val manager: AdManager) :
    NativeAd.OnNativeAdLoadedListener, OnPaidEventListener {
    override fun onPaidEvent(adValue: AdValue) {
        // Falls back to "unknown" when no app-open ad is held or the ad carries no response info.
        val mediationAdapterClassName =
            manager.appOpenAd?.responseInfo?.mediationAdapterClassName ?: "unknown"
        AdRevenueLogger.logAdRevenue(
            "YOUR_APP_OPEN_AD_UNIT_ID",
            "APP_OPEN_AD",
            mediationAdapterClassName,
            adValue
        )
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        nativeAd.setOnPaidEventListener(AdPaidEventListener(nativeAd,1))
        manager.nativeAds.entries.add(
            TimedValue(
                nativeAd, System.currentTimeMillis() + 1.hours.inWholeMilliseconds
            )
        )
    }
}
