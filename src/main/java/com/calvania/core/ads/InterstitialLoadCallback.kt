/*
 * Each successful interstitial load stores the ad with a one-hour expiry and keeps loading while
 * the pool has room; a failed load only clears the loading flag.
 */
package com.calvania.core.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.time.Duration.Companion.hours
import logging.LogUtilHolder

class InterstitialLoadCallback(val manager: AdManager) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        LogUtilHolder.logger.tag("AdManager").d(adError.message)
        manager.interstitialLoading = false
    }


    override fun onAdLoaded(ad: InterstitialAd) {
        LogUtilHolder.logger.tag("AdManager").d()

        // The expiry is the load time plus 3,600,000 ms; for example, an ad loaded at 1,000 ms
        // expires at 3,601,000 ms.
        manager.interstitialAds.entries.add(
            TimedValue(
                ad, System.currentTimeMillis() + 1.hours.inWholeMilliseconds
            )
        )
        manager.interstitialLoading = false
        if (manager.interstitialAds.spaceLeft() > 0) {
            manager.loadInterstitial()
        }
    }

}
