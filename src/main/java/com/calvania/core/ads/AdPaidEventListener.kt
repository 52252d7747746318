/*
 * Serves two callback roles keyed by kind. As an activity-result callback it sets the preview-UI
 * interstitial flag on the owning screen. As a paid-event listener it reports revenue with an ad
 * unit label, format and mediation adapter name.
 */
package com.calvania.core.ads

import analytics.AdRevenueLogger
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.app.base.mvi.BaseMviActivity
import com.app.base.mvi.BaseMviFragment
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.jvm.internal.Ref

// kind: 0 = interstitial (or activity result), 1 = native (or fragment result), 2 = banner
class AdPaidEventListener(val target: Any,val kind: Int) : OnPaidEventListener,ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // The cast follows kind, so a target that does not match its kind throws
        // ClassCastException when the result arrives.
        when(kind){
            0 -> {
                val baseMviActivity = target as BaseMviActivity<*>
                baseMviActivity.shouldShowInterstitialForPreviewUI = true
            }
            else -> {
                val baseMviFragment = target as BaseMviFragment<*>
                // The fragment flag is set only while the fragment is attached to an activity; a
                // detached fragment ignores the result.
                baseMviFragment.activity?.let {
                    baseMviFragment.shouldShowInterstitialForPreviewUI = true
                }
            }
        }

    }

    override fun onPaidEvent(adValue: AdValue) {
        when(kind){
            0 -> {
                // The interstitial target is a shared reference whose element may already be
                // cleared, in which case the adapter name falls back to "unknown".
                val objectRef = target as Ref.ObjectRef<InterstitialAd?>
                val mediationAdapterClassName = objectRef.element?.responseInfo?.mediationAdapterClassName ?: "unknown"
                AdRevenueLogger.logAdRevenue("YOUR_INTERSTITIAL_AD_UNIT_ID","INTERSTITIAL",mediationAdapterClassName,adValue)
            }
            1 -> {
                val nativeAd = target as NativeAd
                val mediationAdapterClassName = nativeAd.responseInfo?.mediationAdapterClassName ?: "unknown"
                AdRevenueLogger.logAdRevenue("YOUR_NATIVE_AD_UNIT_ID","NATIVE",mediationAdapterClassName,adValue)
            }
            else -> {
                val adView = target as AdView
                val mediationAdapterClassName = adView.responseInfo?.mediationAdapterClassName ?: "unknown"
                AdRevenueLogger.logAdRevenue("YOUR_BANNER_AD_UNIT_ID","BANNER",mediationAdapterClassName,adValue)
            }
        }
    }
}
