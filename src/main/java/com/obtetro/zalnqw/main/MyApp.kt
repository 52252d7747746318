/*
 * Application class that stores itself as the shared instance, counts app opens and applies the
 * saved night mode at startup. It watches both activity callbacks and the process lifecycle.
 * onActivityStarted remembers the latest started activity unless an app-open ad is showing. When
 * the process comes to the foreground, that activity gets an app-open ad 50 ms later, unless it is
 * the splash screen.
 */
package com.obtetro.zalnqw.main

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.obtetro.zalnqw.AppSettings
import com.calvania.core.ads.AdManager
import app.prefs.PrefsProvider
import com.beldazo.utils.AppUtils
import com.beldazo.utils.AppUtils2
import uac.UacPreferences

class MyApp : Application(), Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    override fun onCreate() {
        super<Application>.onCreate()
        instance = this
        AppUtils2.myApp = this
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        AppSettings.init()
        // Incremented once per process start; MainActivity shows the rating dialog when this count
        // equals 3.
        PrefsProvider.self().openTimes = PrefsProvider.self().openTimes + 1

        // Assigned only when no preferences object has been set yet, backed by the my_uac_iaa
        // file.
        if (UacPreferences.preferences == null) {
            UacPreferences.preferences = AppUtils2.myApp.getSharedPreferences("my_uac_iaa", Context.MODE_PRIVATE)
        }

        AppUtils.setNightMode(this, PrefsProvider.self().isDarkMode)
    }

    companion object {
        @JvmStatic
        lateinit var instance: MyApp

        /**
         * Set by MainActivity's settingsLauncher, then read and cleared by its initView.
         */
        var skipNextScreen = false
        @JvmStatic
        var firstLaunch = true
            public set
    }

    private var currentActivity: Activity? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // no-op
    }

    override fun onActivityStarted(activity: Activity) {
        // While the app-open ad is showing, the last activity started before it is kept.
        if (!AdManager.instance.isAppOpenShowing) currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        // no-op
    }

    override fun onActivityPaused(activity: Activity) {
        // no-op
    }

    override fun onActivityStopped(activity: Activity) {
        // no-op
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }

    override fun onActivityDestroyed(activity: Activity) {
        // no-op
    }


    override fun onStart(owner: LifecycleOwner) {
        onAppForeground(owner)
    }

    private fun onAppForeground(owner: LifecycleOwner) {
        // No ad is posted when no activity has started yet or when the current one is the splash
        // screen. Otherwise the ad call is posted to the main looper with a 50 ms delay.
        currentActivity.takeIf { it !is SplashActivity }?.let { activity ->
            Handler(Looper.getMainLooper()).postDelayed({
                AppMain.appOpenManager.showAdsAppOpen(activity)
            }, 50)
        }
    }
}
