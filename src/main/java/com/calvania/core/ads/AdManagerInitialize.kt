/*
 * Initializes the Mobile Ads SDK, then queues an AdLoadRunnable on the main looper.
 */
package com.calvania.core.ads

import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.MobileAds

internal fun AdManager.initializeSdk() {
    MobileAds.initialize(context,AdInitListener())
    val handler = Handler(Looper.getMainLooper())
    handler.post(AdLoadRunnable(this))
}
