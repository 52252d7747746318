/*
 * Routes clicks on settings rows to an action chosen by the integer code fixed when the listener
 * is created. Codes 0 to 8 open, in order: subscription purchase, terms of use, the feedback
 * email, closing the screen, the credential provider settings, language selection, the QR guide,
 * the Play Store subscriptions page and a share sheet. Any other code opens the privacy policy
 * page.
 */
package com.obtetro.zalnqw.settings

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.view.View
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.other.QRCodeGuideActivity
import com.beldazo.utils.AppUtils
import com.obtetro.zalnqw.web.WebActivity
import logging.LogUtilHolder

class SettingsClickListener(private val activity: SettingsActivity, private val action: Int,) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                AppUtils.launchSubscribe(activity.resultLauncher, activity, false)
            }

            1 -> {
                WebActivity.openWebPage(
                    activity,
                    "https://www.vendor.example/psk/terms_and_conditions_psk.html",
                    activity.resources.getString(R.string.terms_of_use)
                )
            }

            2 -> {
                // A failure to start the email is reported through LogUtilHolder instead of
                // propagating out of the click handler.
                try {
                    AppUtils.sendFeedbackEmail(activity)
                } catch (e: Exception) {
                    LogUtilHolder.instance.report()
                }
            }

            3 -> {
                activity.finish()
            }

            4 -> {
                // Targets the system credential provider settings for this package, launched
                // through an immutable PendingIntent rather than startActivity.
                val intent = Intent("android.settings.CREDENTIAL_PROVIDER")
                intent.data = Uri.parse("package:${activity.packageName}")
                val flags = PendingIntent.FLAG_IMMUTABLE
                PendingIntent.getActivity(activity, 0, intent, flags).send()
            }

            5 -> {
                LanguageActivity.launch(activity)
            }

            6 -> {
                activity.startActivity(Intent(activity, QRCodeGuideActivity::class.java))
            }

            7 -> {
                // The try keeps a device with no app for the link from crashing on
                // ActivityNotFoundException.
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions")
                    )
                    activity.startActivity(intent)
                } catch (anfe: Exception) {
                    anfe.printStackTrace()
                }
            }

            8 -> {
                try {
                    val appPackageName = "authenticator.passkey.two.factor.authentication.otp"
                    // The shared text is the localized message, a space, then the store link built
                    // from the hard-coded package name.
                    val strAppLink = activity.getString(R.string.share_app_msg) +
                            " http://play.google.com/store/apps/details?id=$appPackageName"

                    val i = Intent()
                    i.action = Intent.ACTION_SEND
                    i.type = "text/plain"
                    i.putExtra(Intent.EXTRA_TEXT, strAppLink)

                    // Wrapping the intent in a chooser makes the user pick the target app each
                    // time instead of using a default.
                    activity.startActivity(
                        Intent.createChooser(
                            i, activity.getString(R.string.choose_app_to_share)
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {
                // Every code outside 0 to 8, negatives included, falls through to the privacy
                // policy.
                WebActivity.openWebPage(
                    activity,
                    "https://www.vendor.example/psk/privacy_policy_psk.html",
                    activity.resources.getString(R.string.privacy_policy)
                )
            }
        }
    }
}
