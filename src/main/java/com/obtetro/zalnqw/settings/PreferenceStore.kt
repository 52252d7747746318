package com.obtetro.zalnqw.settings

/** The `user_preferences` store ([SettingUtils]) under the name the language screen uses. */
object PreferenceStore {
    fun getInstance() = SettingUtils.INSTANCE
}
