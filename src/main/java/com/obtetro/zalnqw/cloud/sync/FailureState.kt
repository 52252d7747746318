/*
 * CloudOutcome for a failed upload; toString prints it as Failure(error=...).
 */
package com.obtetro.zalnqw.cloud.sync

data class FailureState(
    val error: CloudSyncError
) : CloudOutcome {
    override fun toString(): String = "Failure(error=$error)"
}
