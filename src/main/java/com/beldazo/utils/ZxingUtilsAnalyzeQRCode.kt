/*
 * Reads an image from a content Uri and tries to decode a barcode in it with ZXing, returning the
 * Result or null. The bitmap is rescaled, copied into ARGB pixels, binarized and passed to a
 * MultiFormatReader with UTF-8 and TRY_HARDER hints. Every failure, including a null Uri or an
 * undecodable stream, ends in null.
 */
package com.beldazo.utils

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import java.util.EnumMap

fun analyzeQRCode(uri: Uri?, contentResolver: ContentResolver): Result? {
    return try {
        if (uri == null) {
            return null
        }
        val bitmap = try {
            contentResolver.openInputStream(uri).use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return null
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        val maxDimension = 3840f
        val maxHeight = 2160f
        // The scale fits both 3840 and 2160, so it can enlarge as well as shrink. For example,
        // 1920x1080 gives min(2.0, 2.0) = 2 and becomes 3840x2160, while 7680x2160 gives min(0.5,
        // 1.0) = 0.5 and becomes 3840x1080.
        val scale = minOf(maxDimension / originalWidth, maxHeight / originalHeight)
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (originalWidth * scale).toInt(),
            (originalHeight * scale).toInt(),
            true
        )
        val width = scaledBitmap.width
        val height = scaledBitmap.height
        val pixels = IntArray(width * height)
        scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Only the copied pixel array is needed from here on, so the scaled bitmap is recycled
        // before decoding.
        scaledBitmap.recycle()

        val mRequestedLuminanceSource = RGBLuminanceSource(width, height, pixels)
        val mQRScanResultPre = BinaryBitmap(HybridBinarizer(mRequestedLuminanceSource))
        val mQRReader = MultiFormatReader()
        val hints: MutableMap<DecodeHintType, Any> = EnumMap(
            com.google.zxing.DecodeHintType::class.java
        )
        hints[DecodeHintType.CHARACTER_SET] = "utf-8"
        hints[DecodeHintType.TRY_HARDER] = true
        try {
            // decode throws when no code is found, and this inner catch turns that into null as
            // the value of the try expression.
            mQRReader.decode(mQRScanResultPre, hints)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
