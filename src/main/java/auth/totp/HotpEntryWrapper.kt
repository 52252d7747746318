/*
 * Wraps a counter-based entry. The constructor decodes the stored base 32 secret once into
 * secretKey. updateCode turns the entry's counter into a zero-padded code, and every call queues a
 * SaveEntryTask on the ThreadPools executor without UI notification, which stores the counter.
 */
package auth.totp

import app.codec.Base32Codec
import app.codec.Base32Context
import app.codec.BaseCodec
import com.zenlenex.db.auth.AuthEntry
import com.beldazo.utils.ThreadPools
import com.beldazo.utils.TokenCalculator
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.pow

class HotpEntryWrapper(
    entryData: AuthEntry
) : EntryWrapper(entryData = entryData) {
    private val authEntry: AuthEntry = entryData

    /**
     * Get the secret key, decoded from base 32.
     */
    val secretKey: ByteArray

    init {
        timeBased = false
        counterBased = true
        val base32code = Base32Codec()
         // Uppercasing with Locale.ROOT accepts lowercase secrets, and no locale-specific case
         // mapping can alter the letters.
         val upperSecret: String = entryData.secret.uppercase(Locale.ROOT)
        var bytes = upperSecret.toByteArray(Charsets.UTF_8)
        // An empty secret skips decoding, so secretKey is an empty array.
        if (bytes.isNotEmpty()) {
            val context = Base32Context()
            base32code.decode(
                bytes,
                bytes.size,
                context
            )
            base32code.decode(
                bytes,
                -1,
                context
            )
            // After both decode calls, context.pos sets the size of the new array that readInto
            // fills.
            val resultLength = context.pos
            bytes = ByteArray(resultLength)
            BaseCodec.readInto(
                bytes,
                resultLength,
                context
            )
        }
        secretKey = bytes
    }


    override fun updateCode() {
        // The first call, while code is still empty, uses the stored counter; later calls
        // increment it first, so a stored 5 gives codes for 5, then 6, then 7.
        if (code.isNotEmpty()) {
            authEntry.counter++
        }
        val password = TokenCalculator.generateHotp(
            secretKey,
            authEntry.counter,
            algorithm
        )
        // With digits 6, decimalDigits is 1,000,000, so a password of 1234567 leaves otp 234567.
        val decimalDigits = 10.0.pow(authEntry.digits.toDouble()).toInt()
        val otp = password % decimalDigits
        val nf = NumberFormat.getInstance(Locale.ENGLISH)
        // Padding to digits places turns otp 42 into "000042", and with grouping off no separators
        // appear.
        nf.minimumIntegerDigits = authEntry.digits
        nf.isGroupingUsed = false
        var codeString = nf.format(otp.toLong())
        if (null == codeString) {
            codeString = ""
        }
        code = codeString
        ThreadPools.executor.execute(
            SaveEntryTask(authEntry, null, false)
        )
    }
}
