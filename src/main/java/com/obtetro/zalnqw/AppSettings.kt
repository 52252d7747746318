package com.obtetro.zalnqw

import authenticator.passkey.two.factor.authentication.otp.R
import com.beldazo.utils.AppUtils2
import org.xmlpull.v1.XmlPullParser

/**
 * The app's settings that a remote config service would serve (`showms`, `store_v`, `vcon`,
 * `subscribe_order`). No such service is reached: the values are the defaults in
 * res/xml/remote_config_defaults.xml, read once.
 */
object AppSettings {
    val remoteConfig = RemoteConfig()

    /** Reads the defaults at start (MyApp.onCreate). */
    fun init() {
        remoteConfig.values
    }

    /** The values do not depend on the subscription and nothing is fetched, so nothing changes here. */
    fun checkSubscribe() {}

    class RemoteConfig {
        internal val values: Map<String, String> by lazy {
            val map = HashMap<String, String>()
            val parser = AppUtils2.myApp.resources.getXml(R.xml.remote_config_defaults)
            var key = ""
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "key" -> key = parser.nextText()
                    "value" -> map[key] = parser.nextText()
                }
            }
            parser.close()
            map
        }

        /** A missing key gives false, 0 or "", as remote config does. */
        fun getBoolean(key: String) = values[key] == "true"

        fun getLong(key: String) = values[key]?.toLongOrNull() ?: 0L

        fun getString(key: String) = values[key] ?: ""
    }
}
