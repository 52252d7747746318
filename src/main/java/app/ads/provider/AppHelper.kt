/*
 * Provides a SQLite open helper factory that rebuilds the configuration it is given and passes it
 * to the framework factory. It also writes a View's internal flags through reflection, offers
 * static accessors for several app-wide singletons, and decodes an encrypted Base64 string into a
 * KeyPair. The flags field lookup is cached in the companion, so the reflection happens at most
 * once.
 */
package app.ads.provider

import android.util.Base64
import android.util.Log
import android.view.View
import androidx.datastore.core.CorruptionException
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.calvania.core.ads.AdManager
import com.beldazo.utils.AppUtils2
import com.beldazo.utils.ConstantHolder
import com.beldazo.utils.CryptoUtils
import java.io.ByteArrayInputStream
import java.io.ObjectInputStream
import java.lang.reflect.Field
import java.security.KeyPair
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AppHelper() : SupportSQLiteOpenHelper.Factory {

    /**
     * Both secondary constructors ignore their arguments and build the same empty instance.
     */
    constructor(kind: Int, variant: Int) : this()

    constructor(kind: Int) : this()

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // Copies context, name, callback, useNoBackupDirectory and allowDataLossOnRecovery into a
        // fresh Configuration before delegating.
        return FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration(
            configuration.context,
            configuration.name,
            configuration.callback,
            configuration.useNoBackupDirectory,
            configuration.allowDataLossOnRecovery
        ))
    }

    fun handleCorruption(exception: CorruptionException): Any? {
        // Rethrows the given exception unchanged, so no replacement data is produced.
        throw exception
    }

    fun b(): Any? = null

    // Writes View.mViewFlags reflectively: the 0xC bits are cleared before the given flag is added.
    fun setViewFlags(flag: Int, view: View) {
        // The resolved flag is set even when the field is missing, so a failed lookup is not
        // retried and every later call does nothing.
        if (!viewFlagsFieldResolved) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags").apply {
                    isAccessible = true
                }
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            viewFlagsFieldResolved = true
        }
        val field = viewFlagsField
        if (field != null) {
            try {
                val viewFlags = field.getInt(view)
                // For example, with flags 0x0D and flag 0x04: clearing bits 0xC from 0x0D leaves
                // 0x01, and adding 0x04 gives 0x05.
                field.setInt(view, flag or (viewFlags and 0x0000000C.inv()))
            } catch (e: IllegalAccessException) {
            }
        }
    }

    companion object {

        @JvmField
        var viewFlagsField: Field? = null

        @JvmField
        var viewFlagsFieldResolved = false

        /**
         * Both getters return the same lazily created AdManager.
         */
        @JvmStatic
        fun getAdsConfig(): AdManager = AdManager.lazyInstance.value

        @JvmStatic
        fun getAdManager(): AdManager = AdManager.lazyInstance.value

        @JvmStatic
        fun getPremiumManager(): com.calvania.core.billing.SubscriptionRepository = com.calvania.core.billing.SubscriptionRepository.instanceLazy.value

        // Other names the screens use for the entitlement repository.
        @JvmStatic
        fun provide3rd(): com.calvania.core.billing.SubscriptionRepository = getPremiumManager()

        @JvmStatic
        fun getBillingManager(): com.calvania.core.billing.SubscriptionRepository = getPremiumManager()

        /**
         * Exposed to Java as billingManager(), returning the same repository as getPremiumManager.
         */
        val billingManager: com.calvania.core.billing.SubscriptionRepository
            @JvmName("billingManager") get() = getPremiumManager()

        @JvmStatic
        fun getBillingViewModel(): com.calvania.core.billing.BillingClientWrapper = com.calvania.core.billing.BillingClientWrapper.lazyHolder.value

        @JvmStatic
        fun getAiChatHolder(): com.obtetro.zalnqw.aichat.AiChatHelper = com.obtetro.zalnqw.aichat.AiChatHelper.INSTANCE

        @JvmStatic
        fun decodeKeyPair(base64String: String?): KeyPair? {
            // Steps: Base64 decode, then AES/CBC decrypt with the ConstantHolder bytes supplying
            // both the key and the IV, then read the result as a UTF-8 string.
            val decryptedString = if (base64String != null) {
                val charset = CryptoUtils.utf8Charset

                val encryptedBytes = Base64.decode(base64String.toByteArray(charset), Base64.NO_WRAP)

                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                val keyBytes = ConstantHolder.value.toByteArray(charset)
                val secretKey = SecretKeySpec(keyBytes, "AES")
                val ivSpec = IvParameterSpec(keyBytes)

                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)

                // doFinal strips the padding and throws if the bytes or padding do not match the
                // key.
                val decryptedBytes = cipher.doFinal(encryptedBytes)

                String(decryptedBytes, charset)
            } else null

            // The decrypted text is Base64 again; when this step gives null, the method returns
            // null without reading anything.
            val decodedData = AppUtils2.decodeBase64(decryptedString)
            return decodedData?.let { decodedArray ->
                val inputStream = ByteArrayInputStream(decodedArray)
                val objInputStream = ObjectInputStream(inputStream)
                // Reads one serialized object and casts it; an object of a different type throws
                // ClassCastException.
                val keyPair = objInputStream.readObject() as KeyPair?
                objInputStream.close()
                inputStream.close()
                keyPair
            }
        }
    }
}
