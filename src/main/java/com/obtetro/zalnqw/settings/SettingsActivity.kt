/*
 * Shows the settings screen on BaseMviActivity. It fills in a native ad, the switch states from
 * saved prefs and the version text, then wires each control to SettingsClickListener or
 * SettingsToggleListener with an integer code. Two lifecycleScope coroutines watch the entitlement
 * flows of SubscriptionRepository and hide the manage-subscription row once either one emits true.
 * The native ad is kept in a field so that onDestroy can release it. All three companion functions
 * start this activity.
 */
package com.obtetro.zalnqw.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.obtetro.zalnqw.AppSettings
import com.calvania.core.ads.AdManager
import com.calvania.core.ads.AdPaidEventListener
import com.calvania.auth2fa.ui.DelegateClickListener
import com.app.base.mvi.BaseMviActivity
import com.calvania.core.billing.SubscriptionRepository
import com.beldazo.utils.AppUtils
import com.google.android.gms.ads.nativead.NativeAd
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivitySettingsBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class SettingsActivity : BaseMviActivity<ViewBinding>() {
    var nativeAd: NativeAd? = null
    /**
     * Registered in init, during construction, because registerForActivityResult has to be called
     * before the activity is started. Results go to AdPaidEventListener with kind 0.
     */
    val resultLauncher: ActivityResultLauncher<Intent>

    init {
        this.resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            AdPaidEventListener(this, 0)
        )
    }

    override fun bindingInflater(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewBinding? {
        return ActivitySettingsBinding.inflate(layoutInflater, container, false)
    }


    override fun initView(savedInstanceState: Bundle?) {
        val adProvider: AdManager = AdManager.INSTANCE


        // The returned ad is kept only so that onDestroy can destroy it.
        this.nativeAd = adProvider.populateNativeAd(
            this,
            (this.binding as ActivitySettingsBinding).adFrame,
            1
        )

        // Each collector runs until lifecycleScope is cancelled when the activity is destroyed. It
        // only ever hides the row and never shows it again.
        lifecycleScope.launch {
            SubscriptionRepository.INSTANCE
                .isOneTimeEntitled.collect { value ->
                    if (value) {
                        (this@SettingsActivity.binding as ActivitySettingsBinding).manageSubscription.visibility =
                            View.GONE
                    }
                }
        }

        lifecycleScope.launch {
            SubscriptionRepository.INSTANCE
                .isSubEntitled.collect { value ->
                    if (value) {
                        (this@SettingsActivity.binding as ActivitySettingsBinding).manageSubscription.visibility =
                            View.GONE
                    }
                }
        }

        val binding = this.binding as ActivitySettingsBinding

        // The switches are restored before their listeners are attached, so restoring the saved
        // state does not fire SettingsToggleListener.
        binding.msDarkMode.isChecked = SettingUtils.INSTANCE.prefs.getBoolean("dark_mode", false)
        binding.passLock.isChecked = SettingUtils.INSTANCE.prefs.getBoolean("security_pass_enable", false)
        binding.tvVersion.text = AppUtils.getAppVersionString(this)

        // Every clickable row gets its own SettingsClickListener code, and the codes 0 through 9
        // are each used exactly once across this method.
        binding.subscribeEntry.setOnClickListener(SettingsClickListener(this, 0))

        binding.btnBack.setOnClickListener(SettingsClickListener(this, 3))

        // The credential provider settings screen only exists from Android 14
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            binding.btnGotoService.visibility = View.GONE
        }
        // The listener is attached even when the button is hidden below Android 14.
        binding.btnGotoService.setOnClickListener(SettingsClickListener(this, 4))

        binding.btnLanguage.setOnClickListener(SettingsClickListener(this, 5))

        binding.btnQrCode.setOnClickListener(SettingsClickListener(this, 6))

        binding.msDarkMode.setOnCheckedChangeListener(SettingsToggleListener(this, 0))

        binding.passLock.setOnCheckedChangeListener(SettingsToggleListener(this, 1))

        // The remote config flag showms sets the starting visibility, and the entitlement
        // collectors above may still hide the row afterwards.
        binding.manageSubscription.visibility =
            if (!AppSettings.remoteConfig.getBoolean("showms")) View.GONE else View.VISIBLE
        binding.manageSubscription.setOnClickListener(SettingsClickListener(this, 7))

        binding.shareApp.setOnClickListener(SettingsClickListener(this, 8))

        binding.privacyPolicy.setOnClickListener(SettingsClickListener(this, 9))

        binding.termsOfUse.setOnClickListener(SettingsClickListener(this, 1))

        binding.btnFeedback.setOnClickListener(SettingsClickListener(this, 2))

        // A fresh mutable Int holder is created on each initView and handed to the version label's
        // listener, so it can keep a count between clicks.
        val clickCount = Ref.IntRef()
        binding.tvVersion.setOnClickListener(DelegateClickListener(1, clickCount, this))
    }

    override fun onDestroy() {
        // Releases the native ad before the base class tears down.
        if (this.nativeAd != null) {
            this.nativeAd!!.destroy()
        }
        super.onDestroy()
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }

        /**
         * openSettings and openPrefs both just call open.
         */
        fun openSettings(context: Context) = open(context)

        fun openPrefs(context: Context) = open(context)
    }
}
