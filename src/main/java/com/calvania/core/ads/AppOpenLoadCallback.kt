/*
 * Stores a loaded app-open ad on the manager along with its load timestamp; both success and
 * failure clear the loading flag.
 */
package com.calvania.core.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date
import logging.LogUtilHolder

class AppOpenLoadCallback(val manager: AdManager) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        LogUtilHolder.logger.tag("AdManager").d(loadAdError.message)
        manager.appOpenLoading = false
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        LogUtilHolder.logger.tag("AdManager").d()
        manager.appOpenAd = ad
        manager.appOpenLoading = false
        // Records the load time in milliseconds since the epoch.
        manager.appOpenLoadTime = Date().time
    }

}
