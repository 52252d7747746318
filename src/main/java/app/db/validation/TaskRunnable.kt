/*
 * Packs many unrelated small actions into one Runnable type; the integer kind fixed at
 * construction picks the action, and target and argument are cast to whatever that kind expects.
 * SerialExecutor queues kind 0 and kind 8 wrappers, and each of these calls scheduleNext after its
 * command so the next queued command starts. Other kinds notify callbacks, post a delayed task on
 * the main looper, render a QR bitmap into an activity's view, set up or query the entry DAO, and
 * return a barcode scan result to the calling activity. A target or argument that does not match
 * the kind throws ClassCastException when run.
 */
package app.db.validation

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.YuvImage
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.strictmode.Violation
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.InvalidationTracker

import authenticator.passkey.two.factor.authentication.otp.R

import com.calvania.auth2fa.ui.NewQRActivity
import com.obtetro.zalnqw.db.EDatabase
import com.zenlenex.db.auth.AuthEntry
import com.beldazo.utils.AppUtils
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.ResultMetadataType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.DecoratedBarcodeView

import androidx.core.content.ContextCompat
import auth.totp.ListCallbackTask
import auth.totp.EntryDaoProvider
import androidx.core.content.res.ResourcesCompat.FontCallback
import androidx.core.os.HandlerCompat
import com.journeyapps.barcodescanner.BarcodeResult

import kotlin.jvm.internal.Ref

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.Hashtable
import java.util.Random

// Runs one of several deferred actions, selected by kind, on the given target and argument.
class TaskRunnable : Runnable {
    val kind: Int
    val target: Any?
    val argument: Any?

    constructor(target: SerialExecutor, argument: Runnable) {
        // The two-argument form always produces kind 8, the serial-executor wrapper;
        // SerialExecutor queues it for every kind other than 0.
        this.kind = 8
        this.target = target
        this.argument = argument
    }

    /**
     * General form: the caller must supply a target and argument of the types that the chosen kind
     * casts them to in run.
     */
    constructor(kind: Int, target: Any?, argument: Any?) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    override fun run() {
        when (kind) {
            0 -> {
                val target = target as SerialExecutor
                val argument = argument as Runnable
                try {
                    argument.run()
                } finally {
                    target.scheduleNext()
                }
            }

            // Delivers the argument as the retrieved typeface to the target font callback.
            2 -> {
                (target as FontCallback).onFontRetrieved(argument as Typeface)
            }

            5 -> {
                val target = target as String
                val argument = argument as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $target", argument)
                // The violation is logged with the target string as its location and then
                // rethrown, so this task ends by throwing on whatever thread runs it.
                throw argument
            }

            6 -> {
                val argument = argument as Context

                // On API 28 and later the handler is asynchronous, so its messages are not held
                // back by synchronization barriers on the main looper.
                val mainHandler =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        HandlerCompat.createAsync(
                            Looper.getMainLooper()
                        )
                    } else {
                        Handler(Looper.getMainLooper())
                    }
                // Math.max(1000, 1) is always 1000, so nextInt yields 0 to 999 and the delay lies
                // between 5000 and 5999 ms; for example, a draw of 420 gives 5420 ms.
                val upperBound = Math.max(1000, 1)
                val delayMillis = Random().nextInt(upperBound) + 5000
                mainHandler.postDelayed(
                    DelayedInstallTask(argument, 2),
                    delayMillis.toLong()
                )
            }

            7 -> {
                val target = target as InvalidationTracker
                val argument = argument as Array<String>
                // One copy is made, so the caller's array is never handed to the observers; every
                // local (not remote) observer shares this copy.
                val newTablesArray = Arrays.copyOf(argument, argument.size)

                target.notifyObserversByTableNames(*newTablesArray)
            }


            8 -> {
                val argument = argument as Runnable
                val target = target as SerialExecutor
                try {
                    argument.run()
                } finally {
                    target.scheduleNext()
                }
            }

            9 -> {
                val target = target as NewQRActivity
                val argument = argument as String
                // qrBitmap here names the image view; target.qrBitmap below is the activity's
                // stored bitmap, a different thing.
                val qrBitmap: AppCompatImageView = target.binding.qrcode

                // The view's current size sets the size of the rendered bitmap and of the encoded
                // matrix.
                val targetWidth = target.binding.qrcode.width
                val targetHeight = target.binding.qrcode.height
                val exportBitmap = run {
                    val mContext = AppUtils.myApp.applicationContext
                    val drawable = ContextCompat.getDrawable(
                        mContext,
                        R.mipmap.ic_launcher
                    )
                    // The launcher icon is drawn at its intrinsic size into a new ARGB bitmap. A
                    // null drawable leaves no icon, and the QR code is then drawn without a centre
                    // overlay.
                    val icon = if (drawable == null) null else {
                        val bitmap = Bitmap.createBitmap(
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight,
                            Bitmap.Config.ARGB_8888
                        )
                        (bitmap).let { bitmap ->
                            val canvas = Canvas(bitmap)
                            drawable.setBounds(
                                0,
                                0,
                                drawable.intrinsicWidth,
                                drawable.intrinsicHeight
                            )
                            drawable.draw(canvas)
                        }
                        bitmap
                    }

                    try {
                        // An empty string yields no bitmap, so the view keeps whatever image it
                        // already shows.
                        if (TextUtils.isEmpty(argument)) {
                            null
                        } else {
                            val scaledIcon = if (icon == null) {
                                null
                            } else {
                                val matrix = Matrix()
                                // The scale fits the icon within a fifth of the target on both
                                // axes. For example, a 500x500 target and a 192x192 icon give
                                // 100/192, about 0.52, so the scaled icon is about 100x100.
                                val iconWidth = targetWidth * 1.0f / 5.0f / icon.width
                                val iconHeight = targetHeight * 1.0f / 5.0f / icon.height
                                val iconScale = Math.min(iconWidth, iconHeight)
                                matrix.postScale(iconScale, iconScale)
                                Bitmap.createBitmap(
                                    icon,
                                    0,
                                    0,
                                    icon.width,
                                    icon.height,
                                    matrix,
                                    true
                                )
                            }

                            // With no icon, the overlay width and height stay 0, so the centre
                            // test never matches and every pixel comes from the QR matrix.
                            var left = targetWidth / 2
                            var top = targetHeight / 2
                            var iconWidth = 0
                            var iconHeight = 0

                            if (scaledIcon != null) {
                                iconWidth = scaledIcon.width
                                iconHeight = scaledIcon.height
                                // Centres the icon: a 500-pixel target with a 100-pixel icon gives
                                // left = top = 200, so the overlay covers pixels 200 to 299.
                                left = (targetWidth - iconWidth) / 2
                                top = (targetHeight - iconHeight) / 2
                            }

                            val hints = Hashtable<EncodeHintType, Any>()
                            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                            // High error correction keeps the code readable while the icon covers
                            // its centre; margin 0 drops the quiet zone so the modules fill the
                            // whole bitmap.
                            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
                            hints[EncodeHintType.MARGIN] = 0

                            // Encoding at the target size lets matrix indices be read directly as
                            // pixel coordinates in the loop below.
                            val qrCodeMatrix = QRCodeWriter().encode(argument, BarcodeFormat.QR_CODE, targetWidth, targetHeight, hints)

                            // Row-major pixel buffer: the pixel at (x, y) is stored at index y *
                            // targetWidth + x.
                            val pixelArray = IntArray(targetWidth * targetHeight)

                            var y = 0
                            while (y < targetHeight) {
                                var x = 0
                                while (x < targetWidth) {
                                    if (x < left || x >= left + iconWidth || y < top || y >= top + iconHeight
                                    ) {
                                        if (qrCodeMatrix[x, y]) {
                                            // Opaque black for a set module, opaque white for a
                                            // clear one.
                                            pixelArray[y * targetWidth + x] = Color.BLACK
                                        } else {
                                            pixelArray[y * targetWidth + x] = Color.WHITE
                                        }
                                    } else {
                                        // If we are in the center the QR matrix we will overlay it with the logo icon
                                        val iconColor = scaledIcon?.getPixel(
                                            x - left,
                                            y - top
                                        ) ?: Color.TRANSPARENT
                                        // Any icon pixel whose ARGB value is not exactly 0
                                        // replaces the QR module. Only fully transparent zero
                                        // pixels let the module show through.
                                        pixelArray[y * targetWidth + x] = if (iconColor != 0) {
                                            iconColor
                                        } else if (qrCodeMatrix[x, y]) {
                                            Color.BLACK
                                        } else {
                                            Color.WHITE
                                        }
                                    }
                                    x++
                                }
                                y++
                            }

                            Bitmap.createBitmap(
                                targetWidth,
                                targetHeight,
                                Bitmap.Config.ARGB_8888
                            ).apply {
                                // A stride of targetWidth matches the row-major layout of
                                // pixelArray.
                                setPixels(pixelArray, 0, targetWidth, 0, 0, targetWidth, targetHeight)
                            }
                        }
                    } catch (e: WriterException) {
                        // An encoding failure is printed and yields no bitmap.
                        e.printStackTrace()
                        null
                    }
                }

                // Only a successful render updates both the activity's stored bitmap and the view;
                // otherwise both stay as they were.
                if (exportBitmap != null) {
                    target.qrBitmap = exportBitmap
                    qrBitmap.setImageBitmap(exportBitmap)
                }
            }

            10 -> {
                // Stores the database's entry DAO in the shared provider first, then posts the
                // optional completion runnable to the main thread, so the callback sees the DAO
                // already set.
                val appContext = target as Context
                val onComplete = argument as Runnable?

                EntryDaoProvider.dao =
                    EDatabase.getInstance(appContext.applicationContext).entryDao
                onComplete?.let { Handler(Looper.getMainLooper()).post(it) }
            }

            11 -> {
                val query = target as String
                val callback = argument as ((List<AuthEntry>) -> Unit)
                // If the provider holds no DAO yet, the search yields an empty list rather than
                // failing. The results are delivered to the callback on the main thread through a
                // ListCallbackTask of kind 1.
                val dao = EntryDaoProvider.getDao()
                val results = dao?.searchEntries(query) ?: emptyList<AuthEntry>()
                Handler(Looper.getMainLooper()).post(ListCallbackTask(callback, results, 1))
            }

            // The Uri is read from the ref only when this task runs, so a value stored into the
            // ref after construction is the one passed on. A null callback does nothing.
            12 -> {
                (target as ((Uri?) -> Unit)?)?.invoke((argument as Ref.ObjectRef<Uri?>).element)
            }

            // Same as kind 12, but the Uri is fixed at construction and is non-null.
            13 -> {
                (target as ((Uri) -> Unit)?)?.invoke(argument as Uri)
            }

            // Tells the job service the job is done and that it should not be rescheduled.
            14 -> {
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            }

            else -> {
                // Every kind without its own branch, including 1, 3 and 4, reaches this one, which
                // returns a scan result to the scanning activity and finishes it.
                val target = target as androidx.transition.DelegateCallback
                val argument = argument as BarcodeResult

                // The delegate's context must be the scanning Activity; that activity's launching
                // intent decides whether the frame image is saved.
                val captureManager = target.delegate as DecoratedBarcodeView

                val activity = captureManager.context as Activity
                val imageEnabled = activity.intent.getBooleanExtra(Intents.Scan.BARCODE_IMAGE_ENABLED, false)


                val resultImagePath: String? = run {
                    var path: String? = null
                    // A frame image is saved only when the scan intent asks for it; otherwise no
                    // image path is added.
                    if (imageEnabled) {
                        // The scanner's bitmap of the frame is written as it is, a JPEG at quality
                        // 100 in the cache directory.
                        val bmp: Bitmap = argument.bitmap

                        try {
                            val bitmapFile =
                                File.createTempFile("barcodeimage", ".jpg", activity.cacheDir)
                            val outputStream = FileOutputStream(bitmapFile)
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                            outputStream.close()
                            path = bitmapFile.absolutePath
                        } catch (e: IOException) {
                            // On an IOException the path stays null, and the result is still
                            // returned, just without an image path.
                            Log.w("b", "Unable to create temporary file and store bitmap! $e")
                        }
                    }
                    path
                }

                // The result intent carries the scan action with extras under the ZXing
                // scan-result keys, so a caller using that protocol can read them.
                val intent = Intent("com.google.zxing.client.android.SCAN")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)

                val rawResult = argument.result
                intent.putExtra("SCAN_RESULT", rawResult.text)
                intent.putExtra("SCAN_RESULT_FORMAT", rawResult.barcodeFormat.toString())

                val rawBytes = rawResult.rawBytes
                // Empty raw bytes are omitted, just as null ones are.
                if (rawBytes != null && rawBytes.isNotEmpty()) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes)
                }

                val metadata = rawResult.resultMetadata
                if (metadata != null) {
                    if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        intent.putExtra(
                            "SCAN_RESULT_UPC_EAN_EXTENSION",
                            metadata[ResultMetadataType.UPC_EAN_EXTENSION].toString()
                        )
                    }
                    // Orientation metadata is read as any Number and stored as an int extra.
                    val orientation = metadata[ResultMetadataType.ORIENTATION] as Number?
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.toInt())
                    }
                    val ecLevel = metadata[ResultMetadataType.ERROR_CORRECTION_LEVEL] as String?
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel)
                    }
                    val bytes = metadata[ResultMetadataType.BYTE_SEGMENTS] as Iterable<ByteArray>?
                    if (bytes != null) {
                        // Each byte segment gets its own extra, suffixed with a running index; two
                        // segments give SCAN_RESULT_BYTE_SEGMENTS_0 and
                        // SCAN_RESULT_BYTE_SEGMENTS_1.
                        var i = 0
                        for (seg in bytes) {
                            intent.putExtra(
                                "SCAN_RESULT_BYTE_SEGMENTS_" + i,
                                seg
                            )
                            i++
                        }
                    }
                }
                resultImagePath?.let {
                    intent.putExtra(
                        "SCAN_RESULT_IMAGE_PATH",
                        it
                    )
                }
                // The result is set before the activity finishes.
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
