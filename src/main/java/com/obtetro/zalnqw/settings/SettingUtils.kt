/*
 * Wraps one private SharedPreferences file as a process-wide singleton through which screens read
 * and write settings. Every write goes through commit, so it is on disk when the call returns.
 * securityPassEnabled, by contrast, lives only in memory and starts false on each new instance.
 */
package com.obtetro.zalnqw.settings

import android.content.Context
import android.content.SharedPreferences
import com.obtetro.zalnqw.main.MyApp

class SettingUtils(app: MyApp) {
    /**
     * Not persisted. Unlike the saved switch below, it is false again whenever a new instance is
     * built.
     */
    var securityPassEnabled = false

    /** The "unlocked this session" flag under the name MainActivity uses. */
    var isSecurityPassCurrentEnabled: Boolean
        get() = securityPassEnabled
        set(value) { securityPassEnabled = value }

    /** The saved app-lock switch (SettingsToggleListener writes it). */
    val isSecurityPassEnabled: Boolean
        get() = preferences.getBoolean("security_pass_enable", false)

    /** The saved dark-mode switch (SettingsToggleListener writes it). */
    val isDarkMode: Boolean
        get() = preferences.getBoolean("dark_mode", false)

    var openTimes: Int
        get() = preferences.getInt("open_times", 0)
        set(value) { preferences.edit().putInt("open_times", value).commit() }

    /**
     * Reads return an empty string when no account has been saved.
     */
    var syncAccount: String
        get() = preferences.getString("sync_account", "")!!
        /**
         * The setter is renamed on the JVM because its default name, setSyncAccount(String), would
         * clash with the function of that name below. Both paths write the same key.
         */
        @JvmName("putSyncAccount") set(value) = setSyncAccount(value)
    val preferences: SharedPreferences =
        app.applicationContext.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
    val prefs: SharedPreferences get() = preferences

    fun saveBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).commit()
    }

    fun saveString(key: String, value: String) {
        preferences.edit().putString(key, value).commit()
    }

    fun saveLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).commit()
    }

    fun setSyncAccount(syncAccount: String) {
        saveString("sync_account", syncAccount)
    }

    fun putLong(key: String, value: Long) = saveLong(key, value)

    fun getLong(key: String, defValue: Long) = preferences.getLong(key, defValue)

    fun setDataUpdateAt(time: Long) = saveLong("data_update_at", time)

    fun setLastSyncUpdateAt(time: Long) = saveLong("last_sync_time", time)

    fun saveLanguage(language: String) = saveString("language", language)

    companion object {
        // Built on first access from MyApp.instance, so that instance must already be set. The
        // synchronized lazy makes concurrent first calls share one object.
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SettingUtils(MyApp.instance)
        }
        val instance get() = INSTANCE
        val lazyInstance = lazy { INSTANCE }

        /** The "enable passkey provider" tip shows until the user closes it. */
        var showSettingTips: Boolean
            get() = INSTANCE.preferences.getBoolean("show_setting_tips", true)
            set(value) = INSTANCE.saveBoolean("show_setting_tips", value)
    }
}
