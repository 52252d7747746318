/*
 * Runnable that starts the AdManager's loads in a fixed order: interstitial, then native, then
 * app-open using the manager's own context.
 */
package com.calvania.core.ads;

public final class AdLoadRunnable implements Runnable {
    public final AdManager owner;

    public AdLoadRunnable(AdManager adManager) {
        this.owner = adManager;
    }

    @Override
    public final void run() {
        AdManager adManager = this.owner;
        adManager.loadInterstitial();
        adManager.loadNativeAd();
        adManager.loadAppOpenAd(adManager.getContext());
    }
}
