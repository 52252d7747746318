/*
 * Handles the end of a full-screen ad, taking the app-open or interstitial path set by whichever
 * constructor was used. On dismissal or show failure it clears the held ad and the showing flag,
 * then runs the optional callback. App-open ads are reloaded for the same activity in both cases,
 * while interstitials are reloaded only after dismissal.
 */
package com.calvania.core.ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlin.jvm.internal.Ref
import logging.LogUtilHolder

// kind: 0 = app open ad shown from an activity, 1 = interstitial ad
class FullScreenCallback: FullScreenContentCallback {
    val manager: AdManager
    val callback: AdAction?
    val target:Any
    /**
     * Only the constructors set this, so it always matches the type stored in target.
     */
    val kind:Int
    constructor(manager: AdManager, callback: AdAction?, activity: Activity) {
        kind = 0
        this.manager = manager
        this.callback = callback
        target = activity
    }
    constructor(objectRef: Ref.ObjectRef<InterstitialAd?>, manager: AdManager, callback: AdAction?) {
        kind = 1
        this.target = objectRef
        this.manager = manager
        this.callback = callback
    }


    override fun onAdDismissedFullScreenContent() {
        when{
            kind == 0 -> {
                LogUtilHolder.logger.d()
                manager.appOpenAd = null
                manager.appOpenShowing = false
                // The callback runs after the showing flag is reset and before the reload starts.
                callback?.execute()
                manager.loadAppOpenAd(target as Activity)
            }
            else -> {
                LogUtilHolder.logger.d()
                (target as Ref.ObjectRef<InterstitialAd?>).element = null
                manager.interstitialShowing = false
                callback?.execute()
                manager.loadInterstitial()
            }
        }

    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when{
            kind == 0 -> {
                LogUtilHolder.logger.d(adError.message)
                manager.appOpenAd = null
                manager.appOpenShowing = false
                callback?.execute()
                manager.loadAppOpenAd(target as Activity)
            }
            else -> {
                LogUtilHolder.logger.d()
                (target as Ref.ObjectRef<InterstitialAd?>).element = null
                manager.interstitialShowing = false
                callback?.execute()
            }
        }

    }

    override fun onAdShowedFullScreenContent() {
        LogUtilHolder.logger.d()
    }

}
