/*
 * Routes taps on the passkey list screen, one action per mode: open the system credential provider
 * settings, dismiss the setup tip, open a support web page, start a QR scan, open AI chat, or hide
 * or collapse the search view. Before scanning, the scan path checks camera permission and then
 * either starts the scan launcher, shows an explanation dialog, or asks for the permission through
 * permissionLauncher. The launchers, binding and exitAxis all belong to the fragment, so a tap
 * must arrive while the fragment is attached, because requireContext() and requireActivity() throw
 * otherwise.
 */
package com.app.passkey.passkey

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import authenticator.passkey.two.factor.authentication.otp.R
import com.calvania.core.ads.AdManager
import com.obtetro.zalnqw.aichat.AiChatHelper
import com.obtetro.zalnqw.main.DialogClickListener
import com.obtetro.zalnqw.passkey.scan.ScanActivity
import com.obtetro.zalnqw.settings.UserPreferences
import com.obtetro.zalnqw.web.WebActivity

class PasskeyFragmentClickListener(
    private val fragment: PasskeyFragment,
    private val mode: Int
) : View.OnClickListener {

    /**
     * MODE_HIDE_SEARCH (5) only makes the search view invisible. Any other unlisted value reaches
     * the else branch, which animates the toolbar, removes the search view and collapses it.
     */
    companion object {
        const val MODE_SETTINGS = 0
        const val MODE_HIDE_TIPS = 1
        const val MODE_SUPPORT = 2
        const val MODE_SCAN = 3
        const val MODE_AI = 4
        const val MODE_HIDE_SEARCH = 5
    }

    override fun onClick(v: View?) {
        when (mode) {
            MODE_SETTINGS -> {
                openCredentialProviderSettings(fragment.requireContext())
            }

            MODE_HIDE_TIPS -> {
                // The false value is saved under "show_setting_tips" so the choice outlives this
                // view. If binding is null, only the preference is written.
                UserPreferences.lazyInstance.value.saveBoolean("show_setting_tips", false)
                fragment.binding?.serviceSettingsTipFrame?.visibility = View.GONE
            }

            MODE_SUPPORT -> {
                // The page opens first and then an interstitial ad is requested. The context?.let
                // guard skips the ad when there is no context, although requireContext() above
                // would already have thrown in that case.
                WebActivity.openUrl(
                    fragment.requireContext(),
                    "https://www.passkeys.io/who-supports-passkeys",
                    null
                )
                fragment.context?.let { context -> AdManager.getInstance().showInterstitialAd(context, null) }
            }

            MODE_SCAN -> {
                // There are three outcomes. If the permission is already granted, the scan starts
                // at once. If the system asks for a rationale, an explanation dialog is shown.
                // Otherwise, which covers the first request or a refusal the system won't ask
                // about again, the system permission request runs.
                if (ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    ScanActivity.startScan(fragment.scanLauncher)
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                        fragment.requireActivity(),
                        Manifest.permission.CAMERA
                    )
                ) {
                    // The dialog has only a positive button, which is handled by
                    // DialogClickListener with mode 2. Back or an outside tap dismisses it without
                    // any request.
                    val dialog = AlertDialog.Builder(fragment.requireContext())
                    dialog.setMessage(fragment.getString(R.string.camera_permission))
                    dialog.setPositiveButton(
                        fragment.getString(R.string.go_to_settings),
                        DialogClickListener(fragment, 2)
                    )
                    dialog.show()
                } else {
                    // The grant result comes back as a Boolean to the callback behind
                    // permissionLauncher, which starts the scan only if granted.
                    fragment.permissionLauncher.launch(Manifest.permission.CAMERA)
                }
            }

            MODE_AI -> {
                AiChatHelper.getAiChatHolder().openPasskeyChat(fragment.requireContext())
            }

            MODE_HIDE_SEARCH -> {
                // INVISIBLE keeps the search view's layout space, unlike the GONE used in the else
                // branch.
                fragment.binding?.searchView?.visibility = View.INVISIBLE
            }

            else -> {
                // beginDelayedTransition must run before the visibility change so that the change
                // inside toolbar is animated with fragment.exitAxis. Setting isIconified to true
                // then collapses the view to its icon.
                fragment.binding?.toolbar?.let { toolbar ->
                    TransitionManager.beginDelayedTransition(toolbar, fragment.exitAxis)
                }
                fragment.binding?.searchView?.visibility = View.GONE
                fragment.binding?.searchView?.isIconified = true
            }
        }
    }

    // Opens the system credential provider settings for this app
    private fun openCredentialProviderSettings(context: Context) {
        // The settings action is given as a raw string, and the package: data URI with this app's
        // package name goes with it.
        val intent = Intent("android.settings.CREDENTIAL_PROVIDER")
        intent.data = Uri.parse("package:" + context.packageName)
        // The intent is wrapped in an immutable PendingIntent with request code 0 and fired at
        // once with send(), rather than started directly from the context.
        val activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        activity.send()
    }
}
