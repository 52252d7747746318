package com.app.passkey.passkey

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.app.base.mvi.BaseMviViewModel
import com.app.base.mvi.DefaultMviEvent
import com.app.base.mvi.MviEvent
import kotlinx.coroutines.launch

class PasskeyViewModel(
    private val repository: PasskeyRepository,
    handle: SavedStateHandle
) : BaseMviViewModel() {

    /**
     * Sync runs only once per ViewModel instance, even if loadPasskey is called again.
     */
    private var initialLoad = true

    companion object {
        val VIEW_MODEL_FACTORY = viewModelFactory {
            initializer {
                PasskeyViewModel(PasskeyRepository(), createSavedStateHandle())
            }
        }
    }

    override fun handleIntent(intent: MviEvent) {
        when (intent) {
            is DefaultMviEvent -> {
                loadPasskey()
            }
            else -> {}
        }
    }

    /**
     * Each call starts another collector on the repository flow.
     */
    private fun loadPasskey() {
        viewModelScope.launch {
            repository.getAllPasskey().collect { state -> setState(state) }
        }
        // Launched separately, so the sync does not wait for the collection above to finish.
        viewModelScope.launch {
            if (initialLoad) {
                initialLoad = false
                repository.syncPasskey()
            }
        }
    }

}
