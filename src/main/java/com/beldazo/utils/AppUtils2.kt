package com.beldazo.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import androidx.credentials.provider.CallingAppInfo
import com.obtetro.zalnqw.main.MainActivity
import com.obtetro.zalnqw.main.MyApp
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

object AppUtils2 {
    /**
     * Both holders stay null until assigned, so every reader has to handle null.
     */
    @JvmField
    var mainActivity:MainActivity?=null
    @JvmField
    var application:MyApp?=null

    /** The Application ([application]), set first thing in MyApp.onCreate. */
    var myApp: MyApp
        get() = application!!
        set(value) { application = value }

    @JvmStatic
    suspend fun decodeQrFromUri(
        uri: Uri,
        contentResolver: ContentResolver
    ): String? = withContext(Dispatchers.Default) {
        // Loads the image behind the uri and runs ZXing over its pixels
        try {
            // A missing stream or an image BitmapFactory cannot decode returns null before any
            // pixel work.
            val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: return@withContext null
            // One int per pixel, read row by row with stride equal to the width; a 1000x800 image
            // gives 800,000 entries.
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            // When no code is found, ZXing's exception lands in the catch below, so the caller
            // only ever sees text or null.
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Falls back to the "android:apk-key-hash:" form built from the SHA-256 of the first signer.
     */
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun getApkKeyHash(info: CallingAppInfo): String {
        // Only the first signer certificate is hashed; an empty signer array throws here, outside
        // the fallback below.
        val apkContent: ByteArray = info.signingInfo.apkContentsSigners[0].toByteArray()
        val sha = MessageDigest.getInstance("SHA-256")
        val digest = sha.digest(apkContent)
        u5.a.b()
        // The value from info.a() wins; a null there or any exception from it switches to the
        // key-hash form.
        val hash: String= try {
            info.origin!!
        } catch (e: Exception) {
            u5.a.d()
            "android:apk-key-hash:${encodeBase64(digest)}"
        }
        u5.a.b()
        return hash
    }

    /**
     * Decodes URL-safe Base64; null or empty input gives null.
     */
    @JvmStatic
    @OptIn(ExperimentalEncodingApi::class)
    fun decodeBase64(encoded: String?): ByteArray? {
        if (encoded.isNullOrEmpty()) return null
        // Characters outside the URL-safe alphabet throw instead of giving null. Padding is
        // optional, so the unpadded text encodeBase64 writes decodes too.
        return Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT_OPTIONAL).decode(encoded)
    }

    /**
     * Encodes to URL-safe Base64 without padding.
     */
    @JvmStatic
    @OptIn(ExperimentalEncodingApi::class)
    fun encodeBase64(data: ByteArray): String {
        // A 32-byte SHA-256 digest encodes to 44 characters with one "=", leaving 43.
        return Base64.UrlSafe.encode(data).replace("=", "")
    }

    /**
     * Plays a scale and fade animation on the given view.
     */
    @JvmStatic
    fun playScaleFadeAnimation(view: ImageView): AnimatorSet? {
        val width = view.width.toFloat()
        val height = view.height.toFloat()
        // A view that has not been laid out reports zero size, and the scale below would divide by
        // it.
        if (width == 0f || height == 0f) return null

        // Grows each side by 80 px; a 200 px width gives 280 / 200 = 1.4.
        val scaleX = (width + 80) / width
        val scaleY = (height + 80) / height

        if (scaleX.isNaN() || scaleY.isNaN()) return null

        val scaleXAnimator = android.animation.ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scaleX)
        val scaleYAnimator = android.animation.ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scaleY)
        val scaleSet = AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            duration = 1000L
        }

        val fadeAnimator = android.animation.ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f).apply {
            duration = 1000L
        }

        return try {
            AnimatorSet().apply {
                playTogether(scaleSet, fadeAnimator)
                addListener(object : AnimatorListenerAdapter() {
                    // The flag is never reset, so once canceled, a later start plays only one
                    // pass.
                    private var canceled = false

                    override fun onAnimationCancel(animation: Animator) {
                        canceled = true
                    }

                    // Repeats the pulse until the set is canceled
                    override fun onAnimationEnd(animation: Animator) {
                        if (!canceled) animation.start()
                    }
                })
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/** URL-safe Base64 of this text (padding optional); null or empty text gives null. */
fun String?.decodeBase64(): ByteArray? = AppUtils2.decodeBase64(this)
