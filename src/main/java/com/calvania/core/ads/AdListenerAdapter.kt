/*
 * Relays ad SDK load and impression events to the ad manager or to a banner view, chosen by kind.
 * Native loads chain further requests, and loaded banners get a revenue listener.
 */
package com.calvania.core.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import logging.LogUtilHolder

// kind: 0 = native ad loading for the manager, 1 = banner view
class AdListenerAdapter(val target: Any,val kind:Int): AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {}

    override fun onAdImpression() {
        when(kind){
            1 -> {}
            else -> super.onAdImpression()
        }

    }

    override fun onAdLoaded() {
        when(kind){
            0 -> {
                LogUtilHolder.logger.tag("AdManager").d()
                val manager = target as AdManager
                // Requests one more native ad only while the pool reports free space, so the chain
                // stops once the pool is full.
                if (manager.nativeAds.spaceLeft()>0){
                    manager.loadNativeAd()
                }
            }
            else -> {
                val adView = target as AdView
                adView.setOnPaidEventListener(AdPaidEventListener(adView,2))
            }
        }
    }

}
