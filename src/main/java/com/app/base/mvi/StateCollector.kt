package com.app.base.mvi

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

class StateCollector<T : MviIntent>(
    private val context: LoadingDialogController,
    private val showErrorToast: Boolean,
    private val onSuccess: (T) -> Unit, // Pass data to UI on success
) : FlowCollector<MviIntent> {

    /**
     * Loading flags toggle the dialog; an error or any other state dismisses it first.
     */
    override suspend fun emit(value: MviIntent) {
        when (value) {
            // Show or hide loading
            is FlagMviIntent -> {
                if (value.value) context.showLoading() else context.dismissLoading()
            }
            // Handle error
            is ErrorState -> {
                context.dismissLoading()
                if (showErrorToast) Toast.makeText(
                    context.context,
                    value.errorMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Handle success and pass the data
            else -> {
                context.dismissLoading()
                // Any state that is neither flag nor error is taken as the T payload; the cast is
                // unchecked.
                onSuccess(value as T) // Pass the data to the success callback
            }
        }
    }
}
