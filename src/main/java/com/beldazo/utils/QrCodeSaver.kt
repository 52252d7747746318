/*
 * Saves a bitmap as an image in shared storage and reports the resulting Uri through callbacks.
 * Below Android Q it writes a JPEG file under the external storage root and asks the media scanner
 * to index it. From Q on it inserts a pending MediaStore row, streams a PNG into it, then
 * publishes the row. Results are handed to onUriReady or onFailure by posting to the main looper,
 * so the callbacks run on the main thread whichever thread calls run().
 */
package com.beldazo.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.format.DateUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * fileName is given without an extension: the legacy branch appends .jpg, while on Q and later it
 * becomes the display name alongside the PNG MIME type.
 */
class QrCodeSaver(private val context: Context, private val bitmap: Bitmap, private val fileName: String, private val onUriReady: (Uri?) -> Unit, private val onFailure: () -> Unit,) : Runnable {
    override fun run() {
        // Declared outside both branches so the catch below can still reach a row that was
        // inserted before the failure.
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val dirPath = Environment.getExternalStorageDirectory()
                .absolutePath + File.separator + "Auth" + File.separator + "QRCode"
            val file = File(dirPath).also { dir ->
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
            var file2 = File(file, "$fileName.jpg")
            try {
                file2.createNewFile()
                FileOutputStream(file2).use { outputStream ->
                    val quality = 60
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                    outputStream.flush()
                }
                uri = Uri.fromFile(file2)
                // The scan broadcast lets the new file show up in media queries on these older
                // versions.
                context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri))
                Handler(Looper.getMainLooper()).post { onUriReady(uri) }
            } catch (e: IOException) {
                e.printStackTrace()
                Handler(Looper.getMainLooper()).post { onFailure() }
            }
        } else {
            val currentTime = System.currentTimeMillis()
            val values = ContentValues().apply {
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + "QRCode"
                )
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                // MediaStore dates are in seconds. With currentTime 5,000 ms this stores 5, and
                // the expiry below becomes (5,000 + 86,400,000) / 1000 = 86,405, one day later.
                put(MediaStore.MediaColumns.DATE_ADDED, currentTime / 1000)
                put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime / 1000)
                put(MediaStore.MediaColumns.DATE_EXPIRES, (currentTime + DateUtils.DAY_IN_MILLIS) / 1000)
                // IS_PENDING = 1 hides the row from other apps while it is written, and with
                // DATE_EXPIRES it lets the system drop a row that is never finished.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            val contentResolver = context.contentResolver
            try {
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                if (uri == null) {
                    Handler(Looper.getMainLooper()).post { onFailure() }
                    return
                }
                contentResolver.openOutputStream(uri).use { fos ->
                    fos?.let {
                        val success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                        if (!success) {
                            Handler(Looper.getMainLooper()).post { onFailure() }
                            return
                        }
                    }
                }
                // Clearing first means the update changes only the pending flag and the expiry,
                // which publishes the image and removes the one-day limit.
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                values.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
                contentResolver.update(uri, values, null, null)
                Handler(Looper.getMainLooper()).post { onUriReady(uri) }
            } catch (ioe: Exception) {
                // The insert may already have created a row. On R and later that row is deleted so
                // no unfinished entry is left behind.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    uri?.let { contentResolver.delete(it, null, null) }
                }
                Handler(Looper.getMainLooper()).post { onFailure() }
                return
            }
        }
    }
}
