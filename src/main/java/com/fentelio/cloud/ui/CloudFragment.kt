/*
 * Runs the cloud sync screen: a switch, an account label and a last sync time, all read from
 * UserPreferences (syncAccount and the "last_sync_time" long). handleCloudBackupSwitch shows an
 * interstitial ad when the switch is turned on, and handleAdComplete launches the Google sign-in
 * intent through lunchSign. The lunchSign callback stores the signed-in email, runs a FirstConnect
 * CloudSync off the main thread, records the sync time and notifies the CloudSyncListeners and
 * AutofillChangeNotifier listeners. Each handled sign-in outcome re-enables the switch and
 * dismisses loadingDialogController.
 */
package com.fentelio.cloud.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import authenticator.passkey.two.factor.authentication.otp.R
import com.app.base.mvi.BaseMviActivity
import com.app.base.mvi.BaseMviFragment
import com.calvania.core.billing.SubscriptionRepository
import com.obtetro.zalnqw.cloud.sync.CloudSync
import com.obtetro.zalnqw.cloud.sync.CloudSyncFailure
import com.obtetro.zalnqw.cloud.sync.DefaultCloudTask
import com.obtetro.zalnqw.cloud.sync.CloudSyncTrigger
import com.obtetro.zalnqw.cloud.googleauth.CanceledResult
import com.obtetro.zalnqw.cloud.googleauth.FailureResult
import com.obtetro.zalnqw.cloud.googleauth.GoogleAuth
import com.obtetro.zalnqw.cloud.googleauth.SuccessResult
import com.obtetro.zalnqw.db.autofill.AutofillEntryManager
import com.obtetro.zalnqw.settings.SettingsActivity
import com.obtetro.zalnqw.settings.UserPreferences
import com.beldazo.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import authenticator.passkey.two.factor.authentication.otp.databinding.FragmentCloudBinding
import com.calvania.core.ads.AdManager
import listeners.CloudSyncListeners
import autofill.AutofillChangeNotifier

class CloudFragment : BaseMviFragment<FragmentCloudBinding>(), Toolbar.OnMenuItemClickListener {
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCloudBinding {
        // With a null parent, the layout root's layout_ attributes are not applied, and the
        // container argument goes unused.
        return FragmentCloudBinding.bind(
            inflater.inflate(
                R.layout.fragment_cloud,
                null,
                false
            )
        )
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // Set before the listener is attached, so showing a stored account starts no sign-in.
        binding?.enableCloud?.isChecked = UserPreferences.instance.syncAccount.isNotEmpty()
        binding?.enableCloud?.setOnCheckedChangeListener(CloudSwitchListener(this, 0))

        binding?.toolbar?.setOnMenuItemClickListener(this)

        // Collecting in the view lifecycle's scope cancels the collection when the view is
        // destroyed, so it never outlives the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            SubscriptionRepository.getInstance().purchasesFlow.collect(CloudVisibilityCollector(this@CloudFragment))
        }

        showSyncAccount()
        showLastSyncTime()
    }

    @SuppressLint("SetTextI18n")
    fun showSyncAccount() {
        // An empty syncAccount means no account is signed in, and the label is hidden.
        val count = UserPreferences.instance.syncAccount.length
        if (count == 0) {
            binding?.syncAccount?.visibility = View.GONE
        } else {
            binding?.syncAccount?.visibility = View.VISIBLE
            binding?.syncAccount?.text = if (UserPreferences.instance.syncAccount.isNotEmpty()) {
                getString(R.string.sync_account) + ": " + UserPreferences.instance.syncAccount
            } else {
                getString(R.string.not_logged_in)
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun showLastSyncTime() {
        // The value is epoch milliseconds, written only by lunchSign after a successful sync. The
        // default 0 means no sync has been recorded, so the label is hidden.
        val t = UserPreferences.instance.preferences.getLong("last_sync_time", 0L)
        if (t == 0L) {
            binding?.lastSyncTime?.visibility = View.GONE
            return
        }
        binding?.lastSyncTime?.visibility = View.VISIBLE
        val date = Date(t)
        // The no-argument SimpleDateFormat uses the default pattern and date symbols for the
        // default locale.
        val text = getString(R.string.last_sync_time) + ": " + SimpleDateFormat().format(date)
        binding?.lastSyncTime?.text = text
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.subscribe -> {
                AppUtils.launchSubscribe(subscribeLauncher, this@CloudFragment, false)
            }

            R.id.settings -> {
                SettingsActivity.open(requireContext())
            }
        }
        // Returns true for every item, including unmatched ids, so each click counts as handled.
        return true
    }

    /**
     * Property initializers run during construction, which meets the Activity Result API rule that
     * launchers are registered before the fragment is created. The result callback is empty, so
     * the subscribe screen's result is ignored.
     */
    val subscribeLauncher = if ((this as Any) is BaseMviActivity<*>) {
        ((this as Any) as BaseMviActivity<*>).registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }
    } else {
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }
    }

    val lunchSign = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // handleSignInResult is a suspend call, so the result handling runs in a coroutine
            // bound to the view lifecycle.
            viewLifecycleOwner.lifecycleScope.launch {
                val authResult = GoogleAuth.INSTANCE.handleSignInResult(result)
                if (authResult is SuccessResult) {
                    // The email is stored before the sync starts, so the label shows the account
                    // while syncing and the stored account keeps the switch checked next time.
                    UserPreferences.instance.syncAccount = authResult.email
                    showSyncAccount()
                    // The sync runs on the IO dispatcher. Execution then resumes on
                    // lifecycleScope's main dispatcher, which the toasts and view updates below
                    // need.
                    val cloudResult = withContext(Dispatchers.IO) {
                        CloudSync.instance.execute(CloudSyncTrigger.FirstConnect)
                    }
                    // Only a DefaultCloudTask result counts as success and updates last_sync_time.
                    // A CloudSyncFailure only shows a toast, and any other result type shows
                    // nothing.
                    if (cloudResult is DefaultCloudTask) {
                        Toast.makeText(context, R.string.sync_success, Toast.LENGTH_SHORT).show()
                        UserPreferences.instance.putLong("last_sync_time", System.currentTimeMillis())
                        showLastSyncTime()
                        for (listener in CloudSyncListeners.listeners) {
                            listener()
                        }
                        // Every autofill change listener receives Action.All after a successful
                        // first sync.
                        val action = AutofillEntryManager.Action.All
                        for (listener in AutofillChangeNotifier.listeners) {
                            listener(action)
                        }
                    } else if (cloudResult is CloudSyncFailure) {
                        Toast.makeText(context, R.string.sync_failed, Toast.LENGTH_SHORT).show()
                    }
                    // The switch is re-enabled whatever the sync result was.
                    binding?.enableCloud?.isEnabled = true
                    loadingDialogController.dismiss()
                } else if (authResult is CanceledResult || authResult is FailureResult) {
                    // Clearing the account and unchecking the switch together keeps the
                    // preference, the switch and the label in agreement after a failed or
                    // cancelled sign-in.
                    UserPreferences.instance.syncAccount = ""
                    binding?.enableCloud?.isChecked = false
                    showSyncAccount()
                    binding?.enableCloud?.isEnabled = true
                    loadingDialogController.dismiss()
                    if (authResult is FailureResult || authResult is CanceledResult) {
                        Toast.makeText(requireContext(), R.string.sign_in_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else {
            // Any non-OK result, such as backing out of the account picker, resets the switch
            // with the sign-in failed toast.
            UserPreferences.instance.syncAccount = ""
            binding?.enableCloud?.isChecked = false
            binding?.enableCloud?.isEnabled = true
            loadingDialogController.dismiss()
            Toast.makeText(requireContext(), R.string.sign_in_failed, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val REQUEST_CODE_SIGN_IN: Int = 0
    }
}

/**
 * Switch on: Google sign-in starts after the interstitial ad (CloudAdCallback). Switch off: the
 * account is cleared, then signed out.
 */
suspend fun handleCloudBackupSwitch(fragment: CloudFragment, isCheck: Boolean) {
    if (isCheck) {
        AdManager.INSTANCE.showInterstitialAd(fragment.requireActivity(), CloudAdCallback(fragment))
    } else {
        // The account is cleared first, so showSyncAccount hides the label before the sign-out
        // call.
        UserPreferences.instance.syncAccount = ""
        fragment.showSyncAccount()
        GoogleAuth.signOut()
    }
}

/**
 * The sign-in result is delivered to lunchSign's callback, which handles success, cancellation and
 * failure.
 */
suspend fun handleAdComplete(fragment: CloudFragment) {
    fragment.lunchSign.launch(GoogleAuth.INSTANCE.createSignInIntent())
}
