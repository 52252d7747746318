package com.obtetro.zalnqw.main;

import android.content.Intent;

import com.calvania.core.ads.AdAction;

/**
 * Navigates from {@link SplashActivity} to {@link MainActivity}.
 */
public final class SplashNavigator implements AdAction {

    public final SplashActivity activity;

    public SplashNavigator(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        SplashActivity splashActivity = this.activity;
        Intent intent = new Intent(splashActivity, MainActivity.class);
        // If MainActivity already exists in the task, the activities above it are closed instead
        // of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashActivity.startActivity(intent);
        // Finishing the splash after the start keeps it off the back stack.
        splashActivity.finish();
    }
}
