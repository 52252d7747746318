package com.app.passkey.passkey

import com.app.base.mvi.MviIntent

/** The event a passkey list state carries (ListMviIntent.event). */
object PasskeyEmptyState : MviIntent

/** The passkey list event under the name the fragment checks. */
typealias PasskeyListEvent = PasskeyEmptyState
