package com.app.base.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.passkey.passkey.PasskeyViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import u2.ApiResult

abstract class BaseMviViewModel : ViewModel() {

    // UI state that views observe
    private val _uiState = lazy { MutableStateFlow<MviIntent>(FlagMviIntent(true)) }
    /**
     * Reading the lazy value here creates the flow at construction, so the first state observers
     * see is FlagMviIntent(true).
     */
    val uiState = _uiState.value.asStateFlow()

    // Shared flow of incoming intents
    private val _intents = MutableSharedFlow<MviEvent>()
    val intents = _intents.asSharedFlow()

    init {
        viewModelScope.launch {
            intents.collect {
                handleIntent(it)
            }
        }
    }

    // Emit intent to the shared flow
    fun dispatch(intent: DefaultMviEvent) {
        // emit suspends until the collector started in init takes the event, so it runs in its own
        // coroutine and dispatch returns at once.
        viewModelScope.launch {
            _intents.emit(intent)
        }
    }

    // Handle intents (will be implemented by subclasses)
    abstract fun handleIntent(intent: MviEvent)

    // Update the UI state
    fun reduceState(block: (MviIntent) -> MviIntent) {
        _uiState.value.update { block(it) }
    }

    /** Collects an ApiResult flow with loading and error states; onSuccess gets the data. */
    fun <T : Any> requestData(data: Flow<ApiResult<T>>, onSuccess: (T) -> Unit) =
        requestDataWithFlow(this, data, onSuccess)

    companion object {

        fun <T : Any> requestDataWithFlow(
            viewModel: BaseMviViewModel,
            request: Flow<ApiResult<T>>,
            onSuccess: (T) -> Unit, // Pass data to UI on success
        ) {
            val onError: suspend (String) -> Unit = { message ->
                viewModel.reduceState { ErrorState(message) }
            }

            viewModel.viewModelScope.launch {
                // The first flowOn moves the request and onStart to IO; the second puts catch and
                // onCompletion on Main. onCompletion runs after success, failure or cancellation,
                // so loading always ends false.
                request
                    .onStart { viewModel.reduceState { FlagMviIntent(true) } }
                    .flowOn(Dispatchers.IO)
                    .catch { e ->
                        viewModel.reduceState { FlagMviIntent(false) }
                        onError(e.message ?: "Unknown error")
                    }
                    .onCompletion {
                        // A data or error state already ended loading and is kept.
                        if (viewModel.uiState.value is FlagMviIntent)
                        viewModel.reduceState { FlagMviIntent(false) }
                    }
                    .flowOn(Dispatchers.Main)
                    .collect(ResultCollector(onSuccess, onError))
            }
        }
    }

}
