package com.obtetro.zalnqw.main

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** App-wide events telling a page to reload its data (PASSKEY or OTP). */
object Broadcasts {
    const val PASSKEY = "passkey"
    const val OTP = "otp"

    private val eventFlow = MutableSharedFlow<String>()

    val events: SharedFlow<String> = eventFlow

    suspend fun broadcast(event: String) = eventFlow.emit(event)
}
