/*
 * MviIntent holding one immutable boolean, readable through the public field or getValue.
 */
package com.app.base.mvi;

public final class FlagMviIntent implements MviIntent {
    public final boolean flag;

    public FlagMviIntent(boolean z) {
        this.flag = z;
    }

    public boolean getValue() {
        return flag;
    }
}
