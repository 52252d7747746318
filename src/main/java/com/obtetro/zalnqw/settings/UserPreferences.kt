package com.obtetro.zalnqw.settings

/** The `user_preferences` store under the name the cloud, passkey and 2FA screens use. */
typealias UserPreferences = SettingUtils
