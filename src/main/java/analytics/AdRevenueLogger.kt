/*
 * Turns one paid ad event into an analytics ad-impression event. The ad unit, format, adapter
 * class name and currency are copied as strings, and the value is converted from micro-units
 * before the bundle is logged.
 */
package analytics

import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics

object AdRevenueLogger {
    /** Reports the revenue of one paid ad event to analytics as an ad impression. */
    @JvmStatic
    fun logAdRevenue(adUnitId: String, format: String, adapterClassName: String, adValue: AdValue) {
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.AD_PLATFORM, "admob")
            putString(FirebaseAnalytics.Param.AD_SOURCE, adapterClassName)
            putString(FirebaseAnalytics.Param.AD_FORMAT, format)
            putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitId)
            putString(FirebaseAnalytics.Param.CURRENCY, adValue.currencyCode)
            // valueMicros counts millionths of the currency unit, so 1_250_000 becomes 1.25;
            // dividing by a double keeps the fraction.
            putDouble(FirebaseAnalytics.Param.VALUE, adValue.valueMicros / 1_000_000.0)
        }
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params)
    }
}
