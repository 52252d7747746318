/*
 * Wraps a time-based entry. The constructor decodes the stored base 32 secret once into secretKey.
 * updateCode derives a code from the number of whole periods since the epoch. Unlike the
 * counter-based wrapper, it neither changes nor saves the entry, so the code changes only when
 * updateCode is called again after a period boundary.
 */
package auth.totp

import app.codec.Base32Codec
import app.codec.Base32Context
import app.codec.BaseCodec
import com.zenlenex.db.auth.AuthEntry
import com.beldazo.utils.TokenCalculator
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.pow

class TotpEntryWrapper(
    entryData: AuthEntry
) : EntryWrapper(entryData = entryData) {
    private val authEntry: AuthEntry = entryData

    /**
     * Get the secret key, decoded from base 32.
     */
    val secretKey: ByteArray

    init {
        timeBased = true
        counterBased = false
        val base32code = Base32Codec()
        // Locale.ROOT uppercasing lets lowercase secrets decode, and no locale-specific case
        // mapping can alter the letters.
        val upperSecret: String = entryData.secret.uppercase(Locale.ROOT)
        var bytes = upperSecret.toByteArray(Charsets.UTF_8)
        // An empty secret skips decoding and leaves secretKey empty.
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
            // context.pos, read after both decode calls, sizes the array that readInto fills.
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
        try {
            System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
            System.currentTimeMillis()
        }
        val currentTime = try {
            System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
            System.currentTimeMillis()
        }
        // Number of whole periods elapsed since the epoch
        val timeCounter = currentTime / 1000 / authEntry.period
        // Integer division keeps timeCounter fixed within a period: period 30 and currentTime
        // 1,700,000,000,000 give 56,666,666, while a period of 0 throws ArithmeticException.
        val password = TokenCalculator.generateHotp(
            secretKey,
            timeCounter,
            algorithm
        )
        val decimalDigits = 10.0.pow(authEntry.digits.toDouble()).toInt()
        // With digits 8, decimalDigits is 100,000,000, which keeps the low eight decimal digits of
        // password.
        val otp = password % decimalDigits
        val nf = NumberFormat.getInstance(Locale.ENGLISH)
        nf.minimumIntegerDigits = authEntry.digits
        nf.isGroupingUsed = false
        // English locale and minimumIntegerDigits produce ASCII digits, left-padded with zeros to
        // exactly digits places.
        var codeString = nf.format(otp.toLong())
        if (null == codeString) {
            codeString = ""
        }
        code = codeString
    }
}
