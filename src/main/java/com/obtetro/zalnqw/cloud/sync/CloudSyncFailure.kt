package com.obtetro.zalnqw.cloud.sync

/**
 * Cloud sync failed.
 *
 * @property trigger How the sync was triggered
 */
data class CloudSyncFailure(val trigger: CloudSyncTrigger) : CloudTask {
    /**
     * Prints as Failure(trigger=...), not the full class name.
     */
    override fun toString(): String = "Failure(trigger=$trigger)"
}
