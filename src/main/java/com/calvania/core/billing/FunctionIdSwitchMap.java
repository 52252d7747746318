/*
 * Lookup table from a FunctionId ordinal to a switch case number: ADD_PASSKEY maps to 1, ADD_2FA
 * to 2, and any other constant to 0.
 */
package com.calvania.core.billing;

public abstract class FunctionIdSwitchMap {
    public static final int[] $SwitchMap$com$calvania$core$billing$FunctionId;

    static {
        int[] map = new int[FunctionId.values().length];
        try {
            map[FunctionId.ADD_PASSKEY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[FunctionId.ADD_2FA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$calvania$core$billing$FunctionId = map;
    }
}
