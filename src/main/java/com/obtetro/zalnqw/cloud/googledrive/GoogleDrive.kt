/*
 * Reads and writes one JSON backup in the signed-in account's Drive app-data space. Each suspend
 * call runs on the IO dispatcher and fetches the last signed-in credentials. It then builds a new
 * Drive client with buildDrive and lists app-data files newest first with listFiles, before
 * downloading, creating or updating the backup. Nothing is cached between calls, and exceptions
 * are caught and mapped by toDriveError, so callers get a result object instead of a throw.
 */
package com.obtetro.zalnqw.cloud.googledrive

import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.cloud.googleauth.AccountCredentials
import com.obtetro.zalnqw.cloud.googleauth.GoogleAuth
import com.beldazo.utils.AppContext
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.ByteArrayContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.FileList
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogUtil

class GoogleDrive(
    private val authStore: GoogleAuth,
) {
    companion object {
        /**
         * Created lazily on first access and bound to GoogleAuth's shared instance.
         */
        val INSTANCE: GoogleDrive by lazy {
            GoogleDrive(
                authStore = GoogleAuth.INSTANCE,
            )
        }

        /**
         * Reads accept any name in this list. Writes always use the first entry, so reads and
         * writes match while it holds one name.
         */
        val BACKUP_FILE_NAMES = listOf("user-data-backup.json")

        /**
         * System property naming the Drive root URL (e.g. a loopback server); unset means Google's.
         */
        const val ROOT_URL_PROPERTY = "drive.root.url"
    }

    /**
     * Returns GoogleDriveFailure with CredentialsNotFound when no one is signed in, or with
     * FileNotFound when no listed file has a backup name. Otherwise it returns GoogleDriveSuccess
     * with the downloaded text.
     */
    suspend fun getBackupFile() = withContext(Dispatchers.IO) {
        try {
            LogUtil.log()

            val credentials = authStore.getLastSignedInCredentials() ?: return@withContext GoogleDriveFailure(
                error = GoogleDriveError.CredentialsNotFound,
            )

            val drive = buildDrive(credentials)

            // Fetch the file by listing the appDataFolder files
            val files = listFiles(drive = drive)
            // Takes the first match in the order listFiles returns, which is newest first.
            val latestBackupFile = files?.filter { file ->
                file.name in BACKUP_FILE_NAMES
            }?.firstOrNull()

            // run returns the failure from withContext at once, so the download below runs only
            // with a real file id.
            val latestBackupFileId = latestBackupFile?.id ?: run {
                LogUtil.log()
                return@withContext GoogleDriveFailure(
                    error = GoogleDriveError.FileNotFound,
                )
            }

            // Get the file's content by file ID
            val inputStream = drive.files().get(latestBackupFileId)
                ?.executeMediaAsInputStream()
            // use closes the stream after reading. If get yields null, fileContent is null and
            // becomes "" below, so an empty result can also mean that no stream came back.
            val fileContent = inputStream?.use { stream ->
                BufferedReader(InputStreamReader(stream)).use { it.readText() }
            }

            LogUtil.log()
            LogUtil.log()
            LogUtil.log()

            GoogleDriveSuccess(fileContent = fileContent.orEmpty())
        } catch (e: Exception) {
            LogUtil.log()
            // The failure built below keeps the default null throwable, so only this printed trace
            // records the cause.
            e.printStackTrace()
            return@withContext GoogleDriveFailure(
                error = e.toDriveError(),
            )
        }
    }

    /**
     * Returns GoogleDriveUpdateIdle.INSTANCE on success. Unlike getBackupFile, a failure here
     * keeps the thrown exception.
     */
    suspend fun updateBackupFile(
        backupContent: String,
    ) = withContext(Dispatchers.IO) {
        try {
            LogUtil.log()

            val credentials = authStore.getLastSignedInCredentials() ?: return@withContext GoogleDriveUpdateFailure(
                error = GoogleDriveError.CredentialsNotFound,
                throwable = null,
            )

            val drive = buildDrive(credentials)

            // Fetch the file by listing the appDataFolder files
            val files = listFiles(drive = drive)
            // The list is sorted newest first, so if several files share the name, the newest is
            // updated and the older ones are left unchanged.
            val existingBackupFile = files?.firstOrNull { file ->
                file.name == BACKUP_FILE_NAMES.first()
            }
            val existingBackupFileId = existingBackupFile?.id

            // This is true both when no file matches and when a match has a blank id, and either
            // case creates a new file.
            if (existingBackupFileId.isNullOrBlank()) {
                // The appDataFolder parent puts the file in the space that listFiles searches and
                // that the DRIVE_APPDATA scope opens.
                val fileMetaData = File()
                    .setParents(listOf("appDataFolder"))
                    .setMimeType("application/json")
                    .setName(BACKUP_FILE_NAMES.first())

                val fileContent = ByteArrayContent.fromString("text/plain", backupContent)

                drive.files().create(fileMetaData, fileContent)?.execute()
            } else {
                // Update an existing file with the same file name

                val fileMetaData = File()
                    .setName(BACKUP_FILE_NAMES.first())

                // Set the updated file content
                val fileContent = ByteArrayContent.fromString("text/plain", backupContent)

                // The metadata sets only the name, so the file's parent and location stay as they
                // are and only the name and content are written.
                drive.files().update(
                    existingBackupFileId,
                    fileMetaData,
                    fileContent,
                ).execute()
            }
            LogUtil.log()
            LogUtil.log()

            GoogleDriveUpdateIdle.INSTANCE
        } catch (e: Exception) {
            LogUtil.log()
            GoogleDriveUpdateFailure(
                error = e.toDriveError(),
                throwable = e,
            )
        }
    }

    /**
     * Builds a new client on each call, bound to the stored account and limited to the
     * DRIVE_APPDATA scope. Setting the system property sends every request to that root instead of
     * Drive.DEFAULT_ROOT_URL.
     */
    private fun buildDrive(credentials: AccountCredentials): Drive {
        val googleAccountCredential = GoogleAccountCredential.usingOAuth2(
            AppContext.myApp,
            Collections.singleton(DriveScopes.DRIVE_APPDATA),
        )
        googleAccountCredential.setSelectedAccount(credentials.account)

        // Build the Drive service
        return Drive.Builder(
            NetHttpTransport.Builder().build(),
            GsonFactory(),
            googleAccountCredential,
        )
            .setApplicationName(AppContext.myApp.getString(R.string.app_name))
            .setRootUrl(System.getProperty(ROOT_URL_PROPERTY, Drive.DEFAULT_ROOT_URL))
            .build()
    }

    /**
     * Returns null when the response or its file list is null. Newest first; files without a
     * modified time sort last.
     */
    private fun listFiles(drive: Drive): List<File>? {
        // setFields trims each file in the response to id, name and modifiedTime, which are the
        // only fields that callers and the sort read.
        val fileList: FileList? = drive.files().list()
            .setSpaces("appDataFolder") // Specify that you're looking for files in appDataFolder
            .setFields("files(id,name,modifiedTime)")
            .execute()
        // Example: modified times 300, null and 100 sort as 300, 100, null, because the descending
        // comparator puts nulls last.
        val fileLists = fileList?.files
            ?.sortedWith(compareByDescending { it.modifiedTime?.value })

        return fileLists
    }

    /**
     * Order matters: GooglePlayServicesAvailabilityException is a subclass of
     * UserRecoverableAuthException, which is a GoogleAuthException. The JSON and auth IO
     * exceptions are IOExceptions, so each has to be tested before its parent.
     */
    private fun Exception.toDriveError() = when (this) {
        is GoogleJsonResponseException -> GoogleDriveError.HttpApiFailure
        is GooglePlayServicesAvailabilityException -> GoogleDriveError.PlayServicesUnavailable
        is UserRecoverableAuthException -> GoogleDriveError.UserPermissionDenied
        is UserRecoverableAuthIOException -> GoogleDriveError.UserPermissionDenied
        is GoogleAuthException -> GoogleDriveError.AuthFailure
        is IOException -> GoogleDriveError.NetworkUnavailable
        else -> GoogleDriveError.Unknown
    }
}

/** The signed-in account's credentials (GoogleAuth's companion member) through the auth store. */
private fun GoogleAuth.getLastSignedInCredentials() = GoogleAuth.getLastSignedInCredentials()
