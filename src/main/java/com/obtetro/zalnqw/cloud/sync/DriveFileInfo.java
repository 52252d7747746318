package com.obtetro.zalnqw.cloud.sync;

/**
 * Returns the same shared serializer object every time, whatever instance it is called on.
 */
public final class DriveFileInfo {

    /**
     * Nothing in this method depends on instance state.
     */
    public final p4.b_2 serializer() {
        return FilledAutofillFieldItemSerializer.INSTANCE;
    }
}
