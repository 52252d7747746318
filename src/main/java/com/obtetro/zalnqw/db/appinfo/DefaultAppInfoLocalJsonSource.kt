/*
 * Parses the bundled login_items raw JSON resource into AppInfo entries and caches them in a
 * process-wide single instance. Gson reads a list of LocalAppInfo, and each entry is mapped field
 * for field into AppInfo.
 */
package com.obtetro.zalnqw.db.appinfo

import android.content.res.Resources

import androidx.annotation.Keep

import authenticator.passkey.two.factor.authentication.otp.R

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import logging.LogUtil

@Keep
class DefaultAppInfoLocalJsonSource(
    private val resources: Resources,
    private val gson: Gson
) {
    private var appInfoCache: List<AppInfo>? = null

    /**
     * Returns null on an IOException or when the stream holds no JSON; Gson syntax errors are not
     * IOExceptions and propagate to the caller.
     */
    fun buildDefaultAppInfos(): List<AppInfo>? {
        var defaultList: MutableList<AppInfo>? = null
        // Builds the runtime type List<LocalAppInfo>, which generic erasure would otherwise lose,
        // so that Gson creates the right element class.
        val serviceInfoType = TypeToken.getParameterized(List::class.java, LocalAppInfo::class.java).type
        val stream = resources.openRawResource(R.raw.login_items)
        try {
            // use closes the reader, and with it the raw resource stream, even when parsing
            // throws.
            BufferedReader(InputStreamReader(stream, "UTF-8")).use { reader ->
                defaultList =
                    gson
                        .fromJson<MutableList<LocalAppInfo>>(reader, serviceInfoType)?.map {serviceInfo ->
                            AppInfo(serviceInfo.name, serviceInfo.link, serviceInfo.icon, serviceInfo.packageId)
                        }?.toMutableList()
            }
        } catch (ex: IOException) {
            LogUtil.d("")
            defaultList = null
        }
        return defaultList
    }

    fun getDefaultAppInfos(): List<AppInfo>? {
        // A null result is never cached, so a failed parse is retried on the next call; the check
        // is unsynchronized, so concurrent first calls may each parse.
        if (appInfoCache == null) {
            appInfoCache = buildDefaultAppInfos()
        }
        return appInfoCache
    }

    companion object {
        @Volatile
        @JvmField
        var INSTANCE: DefaultAppInfoLocalJsonSource? = null

        private const val tag = "DefaultFieldTypesLocalJsonSource"

        /**
         * Double-checked locking: the volatile field lets the fast path skip the lock, and later
         * calls ignore their arguments and return the first instance.
         */
        @JvmStatic
        fun getInstance(resources: Resources, gson: Gson): DefaultAppInfoLocalJsonSource =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: DefaultAppInfoLocalJsonSource(resources, gson).also { INSTANCE = it }
            }
    }
}
