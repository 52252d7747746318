/*
 * Shows the user's passkeys in a list with search, a QR scanner entry, a credential-provider
 * settings tip and toolbar actions, and stores passkeys that come back from other activities as
 * JSON. initView wires the views and creates the adapter, initObserver feeds list states from the
 * view model into that adapter, and initBiz dispatches the first event. Text typed in the search
 * view goes into repository.searchKey. The scan button hands the permission and scan launchers to
 * AppUtils.startScanner, and scan results go to PasskeyFragmentResultCallback. Two activity-result
 * launchers decode a "passkey" JSON extra and write it through the repository, showing the outcome
 * as a toast.
 */
package com.app.passkey.passkey

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.transition.TransitionManager
import com.app.base.mvi.BaseMviFragment
import com.app.base.mvi.DefaultMviEvent
import com.app.base.mvi.ListMviIntent
import com.obtetro.zalnqw.passkey.scan.ScanActivity
import com.obtetro.zalnqw.db.Passkey.Passkey
import com.obtetro.zalnqw.settings.SettingsActivity
import com.obtetro.zalnqw.settings.UserPreferences
import com.beldazo.utils.AppUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.transition.MaterialSharedAxis
import com.journeyapps.barcodescanner.ScanOptions
import app.ads.provider.AppHelper
import authenticator.passkey.two.factor.authentication.otp.R
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import androidx.activity.result.contract.ActivityResultContracts
import authenticator.passkey.two.factor.authentication.otp.databinding.PasskeyBinding
import com.journeyapps.barcodescanner.ScanContract

class PasskeyFragment : BaseMviFragment<PasskeyBinding>(),
    androidx.appcompat.widget.SearchView.OnQueryTextListener,
    Toolbar.OnMenuItemClickListener {

        /**
         * Set in initView and read by initObserver, so initView must run first; reading it earlier
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var mAdapter: PasskeyAdapter
        /**
         * Created through the given factory and scoped to this fragment, so it outlives view
         * re-creation.
         */
        private val mViewModel: PasskeyViewModel by viewModels {
            PasskeyViewModel.VIEW_MODEL_FACTORY
        }
        /**
         * Receives the result of the subscribe flow started from the toolbar, and acts only on
         * result code 1 with a "passkey" string extra.
         */
        private val pickPasskeyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            if (it.resultCode == 1) {
                it.data?.getStringExtra("passkey")?.let { passkeyJson ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        val passkey = Json.decodeFromString<Passkey>(passkeyJson)
                        // runCatching covers the repository insert and its toast; any thrown
                        // message is shown as a toast instead.
                        runCatching {
                            val insert = mViewModel.repository.insert(passkey)
                            Toast.makeText(context, insert.toString(), Toast.LENGTH_SHORT).show()
                        }.onFailure {
                            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
        /**
         * Stays null until the end of initView, which is before any search click can read it.
         */
        private var enterAxis: MaterialSharedAxis? = null
        var exitAxis: MaterialSharedAxis? = null

        /**
         * Registered as a property initializer, like the other launchers, so registration happens
         * while the fragment is being created.
         */
        val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // A ScanResult asking for a rescan (RESULT_OK with "rescan_key") starts the scanner again.
            PasskeyFragmentResultCallback(this, PasskeyFragmentResultCallback.MODE_ACTIVITY).onActivityResult(result)
            // Besides the callback above, this branch decodes and stores a passkey only for result
            // code 0 with a "passkey" extra.
            if (result.resultCode == 0) {
                result.data?.getStringExtra("passkey")?.let { passkeyJson ->
                    lifecycleScope.launch {
                        val passkey = Json.decodeFromString<Passkey>(passkeyJson)
                        runCatching {
                            Toast.makeText(
                                context,
                                mViewModel.repository.add(passkey).toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }.onFailure {
                            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                            // Logged as well as shown, unlike the insert path in
                            // pickPasskeyLauncher.
                            Log.e("TAG", "registerForActivityResult: ${it.message}")
                        }
                    }
                }
            }
        }

        val permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                // Reached only when the requested permission is granted; the scanner then runs in
                // ScanActivity, may rotate freely and beeps on a read.
                scanLauncher.launch(ScanOptions().apply {
                    setOrientationLocked(false)
                    setBeepEnabled(true)
                    setCaptureActivity(ScanActivity::class.java)
                })
            } else {
                // Denial only shows a toast; no scan is started.
                Toast.makeText(
                    context,
                    getString(R.string.permission_denied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * 条码扫描器将在其中读取
         */
        val scanLauncher = registerForActivityResult(
            ScanContract()
        ) { result ->
            result.contents?.let { contents ->
                if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                    // FIDO: links go to the system; any other text opens ScanResult.
                    PasskeyFragmentResultCallback(this, PasskeyFragmentResultCallback.MODE_SCAN).onActivityResult(result)
                }
            }
        }

    /**
     * The view is inflated without attaching it to the container.
     */
    override fun createBinding(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): PasskeyBinding {
        return PasskeyBinding.inflate(layoutInflater, container, false)
    }

    /**
     * Returning false leaves submit handling to the SearchView; filtering already happens on every
     * change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Each keystroke replaces the repository's search key, with a null query becoming an empty
        // string; returning true marks the change handled.
        val repository = mViewModel.repository
        val searchKey = repository.searchKey
        searchKey.value = newText.orEmpty()
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        mAdapter = PasskeyAdapter(
            onItemClick = ::onItemClick
        )
        //设置列表项点按时的操作
        binding?.rvPasskeys?.adapter = mAdapter
        // Animates item changes that submitList produces.
        binding?.rvPasskeys?.itemAnimator = DefaultItemAnimator()

        //设置服务设置提示栏目事件
        binding?.serviceSettingsTipFrame?.setOnClickListener {
            // Opens the credential-provider settings for this package; on API below 34 the tip
            // frame is hidden, so this is reachable only on 34 and up.
            startActivity(
                Intent("android.settings.CREDENTIAL_PROVIDER", Uri.parse("package:" + requireContext().packageName))
            )
        }

        binding?.ivCloseTip?.setOnClickListener {
            // Persisting false keeps the frame hidden on the next initView too.
            UserPreferences.showSettingTips = false
            binding?.serviceSettingsTipFrame?.isVisible = false
        }
        binding?.serviceSettingsTipFrame?.isVisible = UserPreferences.showSettingTips
        // This branch decides the final visibility: on API 34 and higher the frame follows the
        // preference, so it stays hidden once the user closed it, and below 34 it is always hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            binding?.serviceSettingsTipFrame?.isVisible = UserPreferences.showSettingTips
            binding?.tip?.text = resources.getString(R.string.empty_tip)
        } else {
            binding?.serviceSettingsTipFrame?.isVisible = false
            binding?.tip?.text = resources.getString(R.string.passkey_not_support)
        }

        //设置空状态提示
        binding?.emptyView?.setOnClickListener {
            // The empty view's click is handed to PasskeyFragmentClickListener in MODE_SUPPORT.
            PasskeyFragmentClickListener(this, PasskeyFragmentClickListener.MODE_SUPPORT).onClick(it)
        }

        binding?.scan?.setOnClickListener {
            // AppUtils.startScanner receives both launchers, so it can request the permission or
            // start scanning directly.
            AppUtils.startScanner(
                permissionLauncher,
                scanLauncher,
                requireContext()
            )
        }

        binding?.aiSupport?.setOnClickListener {
            PasskeyFragmentClickListener(this, PasskeyFragmentClickListener.MODE_AI).onClick(it)
        }

        //设置工具栏项操作
        binding?.toolbar?.setOnMenuItemClickListener(this)

        //根据购买状态显示订阅项
        viewLifecycleOwner.lifecycleScope.launch {
            // This collects in the view's scope, so it stops with the view and each new view
            // starts one collector.
            AppHelper.billingManager.isPurchased.collect {
                // The subscribe item is hidden while isPurchased is true and shown again whenever
                // it turns false.
                binding?.toolbar?.menu?.findItem(R.id.subscribe)?.isVisible = !it

            }
        }

        //对搜索栏目的操作
        binding?.searchView?.setOnSearchClickListener {
            // enterAxis targets only the search view, so only its appearance slides along the X
            // axis.
            binding?.toolbar?.let { it1 -> TransitionManager.beginDelayedTransition(it1, enterAxis) }
           binding?.searchView?.visibility = View.VISIBLE
        }

        binding?.searchView?.setOnClickListener {
            binding?.searchView?.requestFocus()
        }
        binding?.searchView?.setOnQueryTextListener(this)


        //专门为切换过渡创建。。
        val enter = MaterialSharedAxis(MaterialSharedAxis.X, true)
        binding?.searchView?.let { enter.addTarget(it) }
        enterAxis = enter

        val exit = MaterialSharedAxis(MaterialSharedAxis.X, false)
        binding?.searchView?.let { exit.addTarget(it) }
        exitAxis = exit

    }
    /**
     * Returns true for every item, including ids not handled below.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
            when(item?.itemId){
                R.id.search -> {
                    binding?.toolbar?.let { TransitionManager.beginDelayedTransition(it, enterAxis) }
                    binding?.searchView?.visibility = View.VISIBLE
                    binding?.searchView?.requestFocus()
                }
                R.id.subscribe -> {
                    // The subscribe result comes back to pickPasskeyLauncher.
                    AppUtils.launchSubscribe(pickPasskeyLauncher, this, false)
                }
                R.id.settings -> {
                    SettingsActivity.openSettings(requireContext())
                }
            }

        return true
    }

    private fun onItemClick (passkey: Passkey){
        val intent = Intent(requireContext(), PasskeyDetails::class.java)
        // Passes the Passkey object itself under "passkey", not a JSON string like the launchers
        // read.
        intent.putExtra("passkey", passkey)
        startActivity(intent)
    }

    override fun initObserver() {
        mviObserver.observe(mViewModel.uiState, true) { state ->
            if (state is ListMviIntent && state.event is PasskeyListEvent) {
                // Only list states for PasskeyListEvent reach the list; the cast is unchecked, so
                // data must hold Passkey items.
                @Suppress("UNCHECKED_CAST")
                val passkeys = state.data as List<Passkey>?
                if (passkeys != null) {
                    // A null list leaves the adapter and empty view as they were; an empty list
                    // shows the empty view.
                    mAdapter.submitList(passkeys)
                    //列表为空时显示空状态提示
                    binding?.emptyView?.visibility = if (passkeys.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun initBiz() {
        // AppInfoMgr is started before the first event, and the default event is dispatched once
        // per initBiz call.
        com.obtetro.zalnqw.db.appinfo.AppInfoMgr.start()
        mViewModel.dispatch(
            DefaultMviEvent()
        )
    }

}
