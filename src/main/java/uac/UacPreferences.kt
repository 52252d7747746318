package uac

import android.content.SharedPreferences

/** Holds the "my_uac_iaa" preferences MyApp opens at start. */
object UacPreferences {
    @JvmStatic
    var preferences: SharedPreferences? = null
}
