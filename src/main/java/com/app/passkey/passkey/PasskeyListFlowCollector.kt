package com.app.passkey.passkey

import com.obtetro.zalnqw.db.Passkey.Passkey
import kotlinx.coroutines.flow.FlowCollector
import state.PasskeyListState

class PasskeyListFlowCollector(
    private val upstream: FlowCollector<Any?>
) : FlowCollector<List<Passkey>> {

    // Wraps each emitted passkey list into a list state
    override suspend fun emit(value: List<Passkey>) {
        // Every list, including an empty one, is forwarded as a new state.
        upstream.emit(PasskeyListState(value, true))
    }
}
