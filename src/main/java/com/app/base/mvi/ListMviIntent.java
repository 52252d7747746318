/*
 * MviIntent that pairs a list payload with a fixed inner intent: every instance's delegate is
 * PasskeyEmptyState.INSTANCE, whatever list is passed, and the list is stored as given.
 */
package com.app.base.mvi;

import com.app.passkey.passkey.PasskeyEmptyState;

import java.util.List;

public final class ListMviIntent implements MviIntent {
    public final MviIntent delegate;
    public final Object items;

    public ListMviIntent(List list) {
        this.delegate = PasskeyEmptyState.INSTANCE;
        this.items = list;
    }

    public MviIntent getEvent() {
        return delegate;
    }

    public Object getData() {
        return items;
    }
}
