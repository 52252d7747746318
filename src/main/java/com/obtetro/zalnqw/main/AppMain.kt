package com.obtetro.zalnqw.main

import android.app.Activity
import com.calvania.core.ads.AdManager

/** Shows the app-open ad when the app comes back to the foreground (MyApp). */
object AppMain {
    val appOpenManager get() = this

    fun showAdsAppOpen(activity: Activity) = AdManager.instance.showAppOpenAd(activity, null)
}
