package com.obtetro.zalnqw.settings

import com.beldazo.utils.AppUtils2

// Creates the shared SettingUtils instance for the application
internal object SettingUtilsFactory : () -> SettingUtils {

    /**
     * Each call constructs a new SettingUtils around AppUtils2.myApp; callers wanting one shared
     * instance must keep the result.
     */
    override fun invoke(): SettingUtils {

        return SettingUtils(AppUtils2.myApp)
    }
}
