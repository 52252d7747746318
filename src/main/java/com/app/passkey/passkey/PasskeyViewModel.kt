/*
 * Feeds the passkey screen and starts cloud sync when stored passkeys change. The first
 * DefaultMviEvent starts two collections. The repository's filtered list becomes the screen state,
 * or an error state when it is null. The DAO flow goes to onPasskeysLoaded. When a sync account is
 * set, the first non-null DAO list runs sync with the AppStart trigger and each later one with
 * PasskeyChanged. Each later list also stores a data-update time, and a DefaultCloudTask result
 * stores the last-sync time.
 */
package com.app.passkey.passkey

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.app.base.mvi.BaseMviViewModel
import com.app.base.mvi.DefaultMviEvent
import com.app.base.mvi.ErrorState
import com.app.base.mvi.ListMviIntent
import com.app.base.mvi.MviEvent
import com.obtetro.zalnqw.cloud.sync.CloudSync
import com.obtetro.zalnqw.cloud.sync.CloudSyncTrigger
import com.obtetro.zalnqw.cloud.sync.DefaultCloudTask
import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.db.Passkey.Passkey
import com.obtetro.zalnqw.settings.SettingUtils
import com.obtetro.zalnqw.settings.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PasskeyViewModel(
    val repository: PasskeyRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseMviViewModel() {

    companion object {
        /**
         * Builds the view model with a new PasskeyRepository and a SavedStateHandle taken from the
         * creation extras; VIEW_MODEL_FACTORY returns this same Factory.
         */
        val Factory = viewModelFactory {
            initializer {
                PasskeyViewModel(
                    PasskeyRepository(),
                    savedStateHandle = createSavedStateHandle()
                )
            }
        }

        val VIEW_MODEL_FACTORY get() = Factory
    }

    /**
     * Stays true until the first non-null DAO list arrives; it picks the sync trigger and whether
     * the update time is written.
     */
    private var initialLoad = true

    /**
     * The lists are collected once per ViewModel; a repeated load event (a re-created view) finds
     * the current state already in uiState.
     */
    private var loadStarted = false

    override fun handleIntent(intent: MviEvent) {
        // Any event other than DefaultMviEvent is ignored.
        when (intent) {
            is DefaultMviEvent -> {
                if (!loadStarted) {
                    loadStarted = true
                    loadPasskey()
                }
            }
            else -> {}
        }
    }

    /**
     * Two separate coroutines, so the screen list and the sync watch may deliver their results in
     * either order.
     */
    private fun loadPasskey() {
        viewModelScope.launch {
            requestData(
                data = repository.getFilterPasskey(),
                onSuccess = { items ->
                    if (items != null) {
                        reduceState {
                            ListMviIntent(items)
                        }
                    } else {
                        reduceState {
                            ErrorState("load data error.")
                        }
                    }
                }
            )
        }
        viewModelScope.launch {
            val dao = EDatabase.getInstance().passkeyDao()
            val flow = dao.fetchPasskey()
            requestData(
                data = flow,
                onSuccess = ::onPasskeysLoaded
            )
        }
    }

    /**
     * Collects the stored lists for the sync watch. Unlike the screen's requestData it leaves the
     * loading state alone, since these lists are not shown.
     */
    @JvmName("watchPasskeys")
    private fun requestData(data: Flow<List<Passkey>>, onSuccess: (List<Passkey>?) -> Unit) {
        // Runs in its own coroutine in viewModelScope, so collecting stops when the view model is
        // cleared; onSuccess runs once per emitted list.
        viewModelScope.launch { data.collect { onSuccess(it) } }
    }

    private fun onPasskeysLoaded(keys: List<Passkey>?) {
        // A null list changes nothing, and initialLoad stays true.
        keys?.let {
            // Copied before initialLoad is cleared so the sync coroutine sees the first-load
            // value; the first list gives true and AppStart, and the second gives false, a stored
            // update time and PasskeyChanged.
            val isInitialLoad = initialLoad
            if (!initialLoad) {
                UserPreferences.lazyInstance.value.setDataUpdateAt(System.currentTimeMillis())
            }
            initialLoad = false

            val account = UserPreferences.lazyInstance.value.getSyncAccount()
            // With no sync account nothing is synced, but initialLoad is still cleared.
            if (account.isNotEmpty()) {
                viewModelScope.launch {
                    syncPasskeys(isInitialLoad)
                }
            }
        }
    }

    private suspend fun syncPasskeys(isInitialLoad: Boolean) {
        // execute runs on the IO dispatcher and its result comes back here.
        val result = withContext(Dispatchers.IO) {
            if (isInitialLoad) CloudSync.instanceLazy.value.execute(CloudSyncTrigger.AppStart)
            else CloudSync.instanceLazy.value.execute(CloudSyncTrigger.PasskeyChanged)
        }
        // Any other result leaves the last-sync time unchanged.
        if (result is DefaultCloudTask) {
            UserPreferences.lazyInstance.value.setLastSyncUpdateAt(System.currentTimeMillis())
        }
    }
}

/** The stored sync account (the `syncAccount` property) under the getter name used above. */
fun SettingUtils.getSyncAccount() = syncAccount
