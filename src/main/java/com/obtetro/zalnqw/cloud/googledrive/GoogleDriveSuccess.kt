/*
 * Result of a successful backup read, holding the file's text.
 */
package com.obtetro.zalnqw.cloud.googledrive

data class GoogleDriveSuccess(val fileContent: String) : GoogleDriveState {
    override fun toString(): String = "Success(fileContent=$fileContent)"
}
