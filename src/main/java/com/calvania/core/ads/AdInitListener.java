/*
 * Completion listener for Mobile Ads SDK initialisation that ignores the reported status, so
 * finishing initialisation triggers no follow-up work here.
 */
package com.calvania.core.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
