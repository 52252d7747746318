/*
 * Result of a failed backup read, with an error kind and an optional cause.
 */
package com.obtetro.zalnqw.cloud.googledrive

data class GoogleDriveFailure(
    val error: GoogleDriveError,
    val throwable: Throwable? = null,
) : GoogleDriveState {
    override fun toString(): String = "Failure(error=$error, throwable=$throwable)"
}
