/*
 * Handles settings switch changes. Toggle 0 saves and applies dark mode, and any other id saves
 * the app-lock switch. For the lock, it clears the in-memory unlock flag on disable, warns when
 * the device has no secure lock screen on enable, and logs an analytics event for either value.
 */
package com.obtetro.zalnqw.settings

import android.app.KeyguardManager
import android.content.Context
import android.widget.CompoundButton
import android.widget.Toast
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.main.MyApp
import com.beldazo.utils.AppUtils
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

class SettingsToggleListener(private val activity: SettingsActivity, private val toggleId: Int,) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val context = activity as Context
        when (toggleId) {
            0 -> {
                // Set before the preference is saved and night mode is applied, so it is already
                // in place when setNightMode acts.
                MyApp.skipNextScreen = true
                SettingUtils.INSTANCE.saveBoolean("dark_mode", isChecked)
                AppUtils.setNightMode(activity, isChecked)
            }

            else -> {
                val settingUtils = SettingUtils.INSTANCE
                settingUtils.saveBoolean("security_pass_enable", isChecked)
                if (!isChecked) {
                    // Turning the lock off also drops the session's unlocked state, so a later
                    // re-enable does not inherit it.
                    settingUtils.securityPassEnabled = false
                }
                if (isChecked) {
                    val keyguardManager = context.getSystemService((Context.KEYGUARD_SERVICE)) as KeyguardManager
                    // The choice stays saved even without a secure lock screen, and the user only
                    // sees a short toast.
                    if (!keyguardManager.isDeviceSecure) {
                        Toast.makeText(context,
                            context.getString(R.string.security_password_tip),
                            Toast.LENGTH_SHORT).show()
                    }
                }

                val eventName = if (isChecked) "security_lock_enable" else "security_lock_disable"
                Firebase.analytics.logEvent(eventName, null)
            }
        }
    }
}
