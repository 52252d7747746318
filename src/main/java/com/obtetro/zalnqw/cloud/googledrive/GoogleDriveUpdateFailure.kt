/*
 * Result of a failed backup write, with an error kind and a nullable cause.
 */
package com.obtetro.zalnqw.cloud.googledrive

data class GoogleDriveUpdateFailure(
    val error: GoogleDriveError,
    val throwable: Throwable?,
) : GoogleDriveUpdateState {
    override fun toString(): String = "Failure(error=$error, throwable=$throwable)"
}
