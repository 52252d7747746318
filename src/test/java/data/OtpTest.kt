/*
 * Checks otpauth URI parsing and the one-time codes computed from its secrets, under Robolectric.
 * Each test parses a URI into an AuthEntry, converts it with toWrapper() and checks either the
 * parsed fields or the wrapper's key bytes and codes. Codes come from TokenCalculator.generateHotp
 * and are compared with RFC 6238 test vectors. The tests share only the Base32 seed fields. The
 * locale test changes the process-wide default locale and restores it in a finally block, so later
 * tests are unaffected.
 */
package data

import auth.totp.HotpEntryWrapper
import auth.totp.TotpEntryWrapper
import com.beldazo.utils.TokenCalculator
import com.zenlenex.db.auth.AuthEntry
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class OtpTest {
    // Base32 of the RFC seeds "1234567890" repeated to 20, 32 and 64 bytes
    private val sha1Seed = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"
    /**
     * The SHA-1 seed plus 20 more characters is 52 Base32 characters: 52 × 5 = 260 bits, which
     * gives 32 whole bytes with 4 bits left over.
     */
    private val sha256Seed = sha1Seed + "GEZDGNBVGY3TQOJQGEZA"
    /**
     * Three SHA-1 seeds plus 7 characters is 103 characters: 103 × 5 = 515 bits, which gives 64
     * whole bytes with 3 bits left over.
     */
    private val sha512Seed = sha1Seed + sha1Seed + sha1Seed + "GEZDGNA"

    @Test
    fun uriToEntryAndBack() {
        // Period and digits are set to non-default values, and tags appears twice, so the test
        // shows how repeated parameters combine.
        val uri = "otpauth://totp/Example:alice@example.com?secret=JBFHX9CSUMMI2IFV&issuer=Example" +
            "&period=60&digits=8&algorithm=SHA256&tags=work&tags=mail"
        val entry = AuthEntry.fromUriString(uri)
        assertEquals("alice@example.com", entry.label)
        assertEquals("Example", entry.issuer)
        assertEquals(listOf(60, 8), listOf(entry.period, entry.digits))
        // Repeated tags values are joined, in URI order, into one comma-separated string.
        assertEquals("work,mail", entry.tags)
        // Round trip: serialising with toUriString and parsing again must give an entry equal
        // under AuthEntry's equals.
        assertEquals(entry, AuthEntry.fromUriString(entry.toUriString()))
    }

    /** RFC 6238 appendix B, 8 digits, at the time step the wrapper derives (time / period). */
    @Test
    fun totpMatchesRfc6238() {
        for ((seed, alg, time, expected) in listOf(
            Quad(sha1Seed, "SHA1", 59L, "94287082"), Quad(sha1Seed, "SHA1", 1111111109L, "07081804"),
            Quad(sha256Seed, "SHA256", 59L, "46119246"), Quad(sha512Seed, "SHA512", 20000000000L, "47863826"),
        )) {
            val entry = AuthEntry.fromUriString("otpauth://totp/rfc?secret=$seed&digits=8&algorithm=$alg")
            val wrapper = entry.toWrapper() as TotpEntryWrapper
            // The URI leaves out the period, and the RFC vectors hold only for a 30-second step,
            // e.g. 59 / 30 = 1 and 1111111109 / 30 = 37037036. The modulus keeps the low 8 decimal
            // digits, and %08d restores leading zeros, as in 07081804.
            val code = TokenCalculator.generateHotp(wrapper.secretKey, time / entry.period, wrapper.algorithm) % 100_000_000
            // The algorithm name is the assertion message, so a failure names the vector that
            // broke.
            assertEquals(alg, expected, "%08d".format(code))
        }
        // updateCode gives the current step's code, zero-padded to the entry's digits
        val wrapper = AuthEntry.fromUriString("otpauth://totp/rfc?secret=$sha1Seed&digits=8").toWrapper() as TotpEntryWrapper
        var step: Long
        // Repeat until the 30-second step is the same before and after updateCode, so the code and
        // the step compared below belong to one step even if a boundary passes during the call.
        do {
            step = System.currentTimeMillis() / 30_000
            wrapper.updateCode()
        } while (step != System.currentTimeMillis() / 30_000)
        assertEquals("%08d".format(TokenCalculator.generateHotp(wrapper.secretKey, step, wrapper.algorithm) % 100_000_000), wrapper.code)
    }

    @Test
    fun badUrisAndUnknownAlgorithm() {
        // A URI with no secret yields the shared AuthEntry.Empty object; assertSame checks
        // identity, not just equality.
        assertSame(AuthEntry.Empty, AuthEntry.fromUriString("otpauth://totp/Example:alice?issuer=Example"))
        assertSame(AuthEntry.Empty, AuthEntry.fromUriString("otpauth://xotp/Example:alice?secret=JBSWY3DP"))
        assertSame(AuthEntry.Empty, AuthEntry.fromUriString("https://example.com/?secret=JBSWY3DP"))
        // A URI with no path still parses, giving an empty label rather than Empty.
        assertEquals("", AuthEntry.fromUriString("otpauth://totp?secret=JBSWY3DP").label)
        // An unknown algorithm is accepted at parse time; only toWrapper fails. The classes are
        // compared directly, so a subclass of IllegalArgumentException would fail the test.
        val odd = AuthEntry.fromUriString("otpauth://totp/x?secret=JBSWY3DP&algorithm=MD5")
        assertEquals(IllegalArgumentException::class.java, runCatching { odd.toWrapper() }.exceptionOrNull()?.javaClass)
    }

    @Test
    fun secretsDecodeAlikeUnderAnyLocaleAndAtAnyLength() {
        val secret = "JBFHX9CSUMMI2IFVIIIIIIII"
        val key = (AuthEntry.fromUriString("otpauth://totp/x?secret=$secret").toWrapper() as TotpEntryWrapper).secretKey
        val locale = Locale.getDefault()
        try {
            // Under a Turkish default locale, uppercasing a lowercase i gives a dotted capital, so
            // the decoder must fold case locale-independently for the lowercase secret to decode
            // the same.
            Locale.setDefault(Locale.forLanguageTag("tr"))
            val lower = secret.lowercase(Locale.ROOT)
            assertArrayEquals(key, (AuthEntry.fromUriString("otpauth://totp/x?secret=$lower").toWrapper() as TotpEntryWrapper).secretKey)
            // The HOTP wrapper must decode the secret the same way as the TOTP one.
            assertArrayEquals(key, (AuthEntry.fromUriString("otpauth://hotp/x?secret=$lower&counter=1").toWrapper() as HotpEntryWrapper).secretKey)
        } finally {
            Locale.setDefault(locale)
        }
        // a key larger than the decoder's first 8 KB buffer
        val long = AuthEntry.fromUriString("otpauth://totp/x?secret=" + sha1Seed.repeat(520)).toWrapper() as TotpEntryWrapper
        assertArrayEquals("1234567890".repeat(1040).toByteArray(), long.secretKey)
    }

    /**
     * Quad exists only so the vector list can be destructured into four values in the for loop.
     */
    private data class Quad(val a: String, val b: String, val c: Long, val d: String)
}
