package app.prefs

import com.obtetro.zalnqw.settings.SettingUtils

/** The `user_preferences` store ([SettingUtils]) under the name MyApp and MainActivity use. */
object PrefsProvider {
    fun self() = SettingUtils.INSTANCE
}
