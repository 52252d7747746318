package com.obtetro.zalnqw.cloud.sync;

public final class DriveErrorInfo {

    /**
     * Returns the same shared serializer object every time, whatever instance it is called on.
     */
    public final p4.b_2 serializer() {
        return BackupContentSerializer.INSTANCE;
    }
}
