package com.obtetro.zalnqw.settings

import android.content.Context
import android.content.SharedPreferences
import com.obtetro.zalnqw.main.MyApp

class SettingUtils(app: MyApp) {
    /**
     * Held in memory only; the saved "security_pass_enable" flag is stored separately.
     */
    var securityPassEnabled = false

    val syncAccount: String
        get() = preferences.getString("sync_account", "")!!
    val preferences: SharedPreferences =
        app.applicationContext.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    fun saveBoolean(key: String, value: Boolean) {
        // commit() writes synchronously, so each save blocks the calling thread until stored.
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

    companion object {
        /**
         * One shared instance, created on first use from the application object.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SettingUtils(MyApp.instance)
        }
    }
}
