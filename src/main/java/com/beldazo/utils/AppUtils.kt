/*
 * Gathers app-wide helpers for feature gating, night mode, language names, version text, feedback
 * email and opening the subscription screen. Feature checks and subscription launches both read
 * the billing manager from AppHelper.provide3rd(). The version string built by getAppVersionString
 * is also placed in the feedback email body. The methods keep no state of their own and can be
 * called in any order.
 */
package com.beldazo.utils

import android.Manifest
import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.AppSettings
import com.obtetro.zalnqw.main.MyApp
import com.calvania.core.billing.FunctionId
import com.calvania.core.billing.ui.SubscribeActivity
import com.calvania.core.billing.ui.SubscribeActivityNew
import logging.Logger
import app.ads.provider.AppHelper

object AppUtils {
    val myApp: MyApp get() = AppUtils2.myApp

    /** Asks again, through the main screen, for the storage permission the QR image saving needs. */
    fun requestStoragePermission() {
        // Does nothing when no main screen is registered, since the request needs an Activity; the
        // request code is 0.
        val activity = AppUtils2.mainActivity ?: return
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
    }

    /**
     * A purchase or a listed country unlocks every function; otherwise only the two add functions
     * are allowed, and only while item_count is below 2.
     */
    fun isFunctionAvailable(funcId: FunctionId, devCustId: Bundle?): Boolean {
            val billingManager = AppHelper.provide3rd()
            val purchased = billingManager.purchaseState.purchasesFlow.value
            val isFreeTier = billingManager.isCountryListed()
            if (purchased) return true
            if (isFreeTier) return true
            return when (funcId) {
                FunctionId.ADD_PASSKEY -> {
                    // A missing key reads as 2 and a null bundle gives false, so both block the
                    // add; item_count 1 allows it and 2 does not.
                    val str = devCustId != null && devCustId.getInt("item_count", 2) < 2
                    str
                }
                FunctionId.ADD_2FA-> {
                    val l = devCustId != null && devCustId.getInt("item_count", 2) < 2
                    l
                }
                else -> false
            }
        }

        fun setNightMode(context: Context, isDark: Boolean) {
            // On API 31 and above the mode is set for the app through the system UiModeManager,
            // and below that through AppCompat's default night mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                uiModeManager.setApplicationNightMode(
                    if (isDark) UiModeManager.MODE_NIGHT_YES else UiModeManager.MODE_NIGHT_NO
                )
            } else {
                AppCompatDelegate.setDefaultNightMode(
                    if (isDark) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
                )
            }
        }

        fun getLanguageName(languageCode: String): String {
            val languageNames = mapOf(
                "ar" to "Arabic", "de" to "German", "es" to "Spanish",
                "fi" to "Finnish", "fr" to "French", "in" to "Indonesian",
                "it" to "Italian", "ja" to "Japanese", "ko" to "Korean",
                "nl" to "Dutch", "no" to "Norwegian", "pt" to "Portuguese",
                "ru" to "Russian", "sv" to "Swedish", "tr" to "Turkish",
                "zh" to "Chinese"
            )
            // Only an exact two-letter key matches, so "en", "pt-BR" or an unknown code all give
            // "English".
            return languageNames[languageCode] ?: "English"
        }

        fun getAppVersionString(context: Context): String {
            val version = context.getString(R.string.version)
            return try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val versionNumber = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The versionCode field is deprecated from API 28 on, and longVersionCode also
                    // holds the high bits.
                    pInfo.longVersionCode  // Use longVersionCode for API 28+ (Android 9+)
                } else {
                    @Suppress("DEPRECATION")
                    pInfo.versionCode.toLong()
                }
                "$version: ${pInfo.versionName}.$versionNumber"
            } catch (e: PackageManager.NameNotFoundException) {
                // If the package lookup fails, a fixed version is shown instead of an error.
                e.printStackTrace()
                "$version: 1.0.0.1"
            }
        }


        fun sendFeedbackEmail(context: Context) {
            val versionString = Build.VERSION.RELEASE
            val device = Build.MODEL
            val apiLevel = Build.VERSION.SDK_INT

            val emailRecipient = "feedback@mail.example"
            val subject = context.getString(R.string.app_name) + " Feedback"

            // Device model, OS release, API level and app version go first, so each feedback
            // message carries the sender's setup.
            val emailBody = "Model: $device, " +
                    "OS Version: $versionString, " +
                    "API Level: $apiLevel, " +
                    "App ${AppUtils.getAppVersionString(context)}" +
                    "\n\nFeedback here:"

            try {
                // The mailto selector limits the chooser to apps that handle email, while the
                // ACTION_SEND intent still carries the recipient, subject and body extras.
                val selectorIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                val intent = Intent(Intent.ACTION_SEND).apply {
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(emailRecipient))
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, emailBody)
                    selector = selectorIntent
                }
                context.startActivity(Intent.createChooser(intent, "Choose an Email client:"))
            } catch (e: Exception) {
                // A failure to start the chooser, such as no matching app, is only logged.
                Logger.log(e.toString())
            }
        }

    fun launchSubscribe(resultLauncher: ActivityResultLauncher<Intent>?, activity: Any, isAnim: Boolean) {
            // The slide animation is applied only when the caller is an Activity, not a Fragment.
            val isEntrance = activity is ComponentActivity
            // Resolve the hosting Activity
            val act: Activity? = when (activity) {
                is ComponentActivity -> activity as Activity
                is Fragment -> activity.activity       // if activity is a Fragment
                else -> null
            }
            if (act == null) return

            val billingManager = AppHelper.provide3rd()
            // Launches nothing while the billing manager's subscribe state is disabled.
            val shouldLunch = billingManager.subscribeState.enabledFlow.value
            if (!shouldLunch) return

            val remoteConfig = AppSettings.remoteConfig
            // A remote config value of 1 opens the new subscription screen, and any other value
            // opens the older one.
            val v = remoteConfig.getLong("store_v")

            val intent = if (v == 1L) Intent(act, SubscribeActivityNew::class.java)
            else Intent(act, SubscribeActivity::class.java)

            resultLauncher?.launch(intent)
            if(isEntrance&&isAnim) act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

}
