package com.obtetro.zalnqw.cloud.sync;

/**
 * A finished sync; needUpdateUI is true when cloud data was written into the local database.
 */
public final class DefaultCloudTask implements CloudTask {
    public final boolean needUpdateUI;

    public DefaultCloudTask(boolean needUpdateUI) {
        this.needUpdateUI = needUpdateUI;
    }
}
