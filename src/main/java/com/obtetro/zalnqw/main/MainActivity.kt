/*
 * Runs the main screen: a three-page pager with passkey, OTP and cloud tabs, a banner area that
 * follows the ads flow, an exit sheet on back, and a device-credential lock. initView builds the
 * pager, may pass a shared image to the OTP page, and on a fresh create (no saved state) runs the
 * language prompt, the rating dialog and ad consent. The MyApp flags skipNextScreen and
 * firstLaunch are read in initView and then cleared, so each one affects only a single initView.
 * onResume asks for device credentials while security is on but not yet passed, and
 * credentialLauncher records the outcome.
 */
package com.obtetro.zalnqw.main

import android.app.AlertDialog
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.AppSettings
import com.calvania.core.ads.AdManager
import com.calvania.auth2fa.ui.AMFragment
import com.app.base.mvi.BaseMviActivity
import com.calvania.core.billing.BillingManager
import com.calvania.core.billing.BillingRepository
import com.fentelio.cloud.ui.CloudFragment
import com.app.passkey.passkey.PasskeyFragment
import com.obtetro.zalnqw.settings.LanguageActivity
import app.prefs.PrefsProvider
import com.beldazo.utils.AppUtils
import com.beldazo.utils.AppUtils2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivityMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rating.LikeDialogFragment
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Setting true makes the view VISIBLE and false makes it GONE, through the core-ktx isVisible
 * property.
 */
private fun View.setVisible(visible: Boolean) { isVisible = visible }

class MainActivity : BaseMviActivity<ActivityMainBinding>() {

    /**
     * Nullable because it is only assigned near the end of initView; onResume calls it through a
     * safe call, so nothing launches while it is still null.
     */
    var credentialLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * This is the launcher passed to AppUtils.launchSubscribe. Whatever the result code, if the
     * passkey_site string is non-empty, the PASSKEY and OTP broadcasts are each sent in their own
     * coroutine on App.instance's scope.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (!getString(R.string.passkey_site).isNullOrEmpty()) {
            App.instance.lifecycleScope.launch { Broadcasts.broadcast(Broadcasts.PASSKEY) }
            App.instance.lifecycleScope.launch { Broadcasts.broadcast(Broadcasts.OTP) }
        }
    }

    /**
     * Returning from the launched screen sets skipNextScreen. The next initView then skips the
     * subscribe launch, unless firstLaunch is set, and does not forward a shared image URI.
     */
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        MyApp.skipNextScreen = true
    }

    private val multiPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { map: Map<String, Boolean> ->
        var backup = true
        // backup becomes false if any requested permission was denied. An empty map leaves it
        // true, so nothing happens.
        for (isAllow in map.values) if (!isAllow) backup = false

        // On any denial, storage permission is asked for again through AppUtils and a
        // no-permission toast is shown.
        if (!backup) {
            AppUtils.requestStoragePermission()
            App.toast(getString(R.string.no_permission))
        }
    }

    override fun bindingInflater(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        AppUtils2.mainActivity = this
        val adapter = MainPagerAdapter(supportFragmentManager, lifecycle)
        // An image shared into the app is handed to the OTP page
        var uri: Uri? = null
        // Only an ACTION_SEND intent whose MIME type starts with image/ counts; any other launch
        // leaves uri null.
        if (Intent.ACTION_SEND.equals(intent?.action) && intent?.type?.startsWith("image/") == true) {
            uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
        }
        // With a URI, the OTP fragment always gets a Bundle, but the uri entry is only added when
        // skipNextScreen is false, so after a flagged return the bundle is empty. Without a URI,
        // arguments stay null.
        val bundle: Bundle? = uri?.let { sharedUri ->
            Bundle().also { if (!MyApp.skipNextScreen) it.putParcelable("uri", sharedUri) }
        }
        // The order of insertion fixes page positions 0, 1 and 2, which the tab mediator and
        // setCurrentItem(1) rely on.
        adapter.fragments.add(PasskeyFragment())
        adapter.fragments.add(AMFragment().apply { arguments = bundle })
        adapter.fragments.add(CloudFragment())
        binding.pager.adapter = adapter
        binding.tabLayout.setTabTextColors(
            ContextCompat.getColor(this, R.color.color_666666),
            ContextCompat.getColor(this, R.color.colorAccent)
        )

        // Position 0 gets the passkey label and icon, 1 gets OTP, and any other position gets
        // cloud.
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = getString(R.string.passkey)
                    tab.icon = ContextCompat.getDrawable(this, R.drawable.passkey_selector)
                }
                1 -> {
                    tab.text = getString(R.string.otp_text)
                    tab.icon = ContextCompat.getDrawable(this, R.drawable.otp)
                }
                else -> {
                    tab.text = getString(R.string.cloud)
                    tab.icon = ContextCompat.getDrawable(this, R.drawable.cloud_selector)
                }
            }
        }.attach()

        binding.tabLayout.addOnTabSelectedListener(
            TabSelectionColorizer(this)
        )
        // The OTP page is the default; a page restored from saved state below overrides it.
        binding.pager.setCurrentItem(1)

        // The subscribe screen opens on a fresh create unless skipNextScreen is set, but
        // firstLaunch forces it anyway. For example, skipNextScreen true with firstLaunch false
        // means no launch.
        if (!MyApp.skipNextScreen || MyApp.firstLaunch) {
            if (savedInstanceState == null) AppUtils.launchSubscribe(permissionLauncher, this, false)
        }

        // Cleared only after both reads above, so a flag set by settingsLauncher affects just this
        // one pass.
        MyApp.skipNextScreen = false

        if (savedInstanceState != null) {
            val savedPage = savedInstanceState.getInt(
                "current_page",
                0
            )
            // Restores the page stored by onSaveInstanceState under the same key.
            binding.pager.setCurrentItem(savedPage)
        }

        AdManager.instance.loadBannerAd(this, binding.adViewContainer)

        lifecycleScope.launch {
            // Every emission shows or hides both the ad container and the divider line together.
            BillingRepository.instance.showAdsFlow
                .collect { showAds ->
                    binding.aedContainer.setVisible(
                        showAds
                    )
                    binding.line1.setVisible(
                        showAds
                    )
                }
        }

        lifecycleScope.launch {
            // The emitted value is ignored; each premium change just triggers
            // AppSettings.checkSubscribe.
            BillingManager.instance.isPremiumFlow
                .collect { subscribed ->
                    AppSettings.checkSubscribe()
                }
        }

        if (savedInstanceState == null) {
            val sp = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            // The flag defaults to true and is written false before the language screen starts, so
            // the screen opens once per app_prefs file.
            val isFirstLaunch = sp.getBoolean("isFirstShowLanguage", true)
            if (isFirstLaunch) {
                sp.edit { putBoolean("isFirstShowLanguage", false) }
                LanguageActivity.start(this)
            }
            // MyApp counts the opens; the third one asks for a rating.
            if (PrefsProvider.self().openTimes == 3) LikeDialogFragment().show(supportFragmentManager, "rate_like")


                consentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)

                val debugSettings = ConsentDebugSettings.Builder(this)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
                    .build()

                val consentRequestParameters = ConsentRequestParameters
                    .Builder()
                    .setConsentDebugSettings(debugSettings)
                    .build()
                // The error is only logged. canRequestAds is checked whether or not gathering
                // failed, so ads can still start if consent was obtained earlier.
                consentManager.gatherConsent(
                    this,
                    consentRequestParameters
                ) { consentError ->
                    if (consentError != null) {
                        Log.w(
                            TAG,
                            String.format("%s: %s", consentError.errorCode, consentError.message)
                        )
                    }
                    if (consentManager.canRequestAds()) {
                        initializeMobileAdsSdk()
                    }
                }
            }

        // Cancelling the credential prompt finishes the activity. Any other result marks security
        // as passed, which stops onResume from asking again.
        credentialLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when {
                it.resultCode == RESULT_CANCELED -> finish()
                else -> PrefsProvider.self().isSecurityPassCurrentEnabled = true
            }
        }

        // Cleared last so every check above still sees the first-launch value.
        MyApp.firstLaunch = false
    }

    private lateinit var consentManager: GoogleMobileAdsConsentManager

    private fun initializeMobileAdsSdk() {
        // getAndSet lets initialize run at most once per activity instance, even if the consent
        // callback fires again.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }
        AdManager.instance.initialize()
    }

    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    /**
     * Set while the exit sheet is up; a back press in that state falls through to the default back
     * handling.
     */
    private var exitPromptShown = false
    override fun onBackPressed() {
        if (exitPromptShown) super.onBackPressed()
        else {
            exitPromptShown = true
            val alertDialog = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.dialog_exit, null)
            alertDialog.setContentView(view)
            // Fills the sheet's ad_frame with a native ad before the sheet is shown.
            AdManager.instance.populateNativeAd(this, view.findViewById<FrameLayout>(R.id.ad_frame), 1)
            // Back leaves the app here (ExitOnBackKeyListener). Other keys return false and get default
            // handling.
            alertDialog.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, keyEvent: KeyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ExitOnBackKeyListener().onKey(dialog, keyCode, keyEvent)
                    dialog?.dismiss()
                    true
                } else false
            }
            alertDialog.show()
            // Attached after show, but it resets the flag however the sheet closes, so the next
            // back press shows the sheet again.
            alertDialog.setOnDismissListener {
                exitPromptShown = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.Main) {
            // isSecurityPassCurrentEnabled is set by credentialLauncher. Until then, every resume
            // with security enabled asks for the device credential.
            if (PrefsProvider.self().isSecurityPassEnabled && !PrefsProvider.self().isSecurityPassCurrentEnabled) {
                val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
                val unlockIntent = km.createConfirmDeviceCredentialIntent(
                    getString(R.string.unlock),
                    getString(R.string.unlock_content)
                )
                // KeyguardManager returns null when no secure lock screen is set. In that case a
                // non-cancelable dialog sends the user to set a new password instead.
                if (unlockIntent != null) {
                    credentialLauncher?.launch(unlockIntent)
                } else {
                    val alertDialog = AlertDialog.Builder(this@MainActivity)
                    alertDialog.setMessage(R.string.setup_security_tip).setPositiveButton(R.string.lab_yes) { _, _ ->
                        startActivity(Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD))
                    }.setCancelable(false)
                    alertDialog.create().show()
                }
            }
        }
    }

    override fun initBiz() {
    }

    override fun initObserver() {
    }

    companion object {
        private const val TAG = "MainActivity"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read back in initView.
        outState.putInt("current_page", binding.pager.currentItem)
    }
}
