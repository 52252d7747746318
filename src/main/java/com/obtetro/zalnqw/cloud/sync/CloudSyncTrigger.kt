package com.obtetro.zalnqw.cloud.sync

/**
 * What started a cloud sync.
 */
enum class CloudSyncTrigger {
    FirstConnect,
    AppStart,
    PasskeyChanged,
    AuthChanged,
}
