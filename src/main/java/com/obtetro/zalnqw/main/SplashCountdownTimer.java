/*
 * Polls the splash screen's readiness flags while counting down, and hands off to a
 * SplashIdleHandler queued on the current looper once all are ready or time runs out.
 */
package com.obtetro.zalnqw.main;

import android.os.CountDownTimer;
import android.os.Looper;

import app.ads.provider.AppHelper;

import com.calvania.core.ads.AdManager;

public final class SplashCountdownTimer extends CountDownTimer {
    public final SplashActivity activity;

    public SplashCountdownTimer(SplashActivity splashActivity) {
        // Runs 10000 ms with a tick every 200 ms, so about 50 checks before onFinish.
        super(10000L, 200L);
        this.activity = splashActivity;
    }

    @Override
    public final void onFinish() {
        // Reached only when the early exit never fired, since cancel() stops the timer; the idle
        // handler then runs regardless of the flags.
        Looper.myQueue().addIdleHandler(new SplashIdleHandler(this.activity));
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        SplashActivity splashActivity = this.activity;
        kotlin.Lazy lazyInstance = AdManager.lazyInstance;
        boolean configReady = AppHelper.getAdsConfig().isReady();
        // Leave the splash early once every readiness flag is set.
        if (((Boolean) splashActivity.timeoutFlow.getValue()).booleanValue() && ((Boolean) splashActivity.finishedFlow.getValue()).booleanValue() && ((Boolean) splashActivity.billingReadyFlow.getValue()).booleanValue() && ((Boolean) splashActivity.adReadyFlow.getValue()).booleanValue() && ((Boolean) splashActivity.consentFlow.getValue()).booleanValue() && ((Boolean) splashActivity.loadingFlow.getValue()).booleanValue() && ((Boolean) splashActivity.errorFlow.getValue()).booleanValue() && configReady) {
            // Cancelling first keeps onFinish from queuing a second idle handler.
            cancel();
            Looper.myQueue().addIdleHandler(new SplashIdleHandler(splashActivity));
        }
    }
}
