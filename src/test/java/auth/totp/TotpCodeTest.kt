package auth.totp

import app.codec.Base32Codec
import app.codec.Base32Context
import app.codec.BaseCodec
import com.beldazo.utils.TokenCalculator
import org.junit.Assert.assertEquals
import org.junit.Test

class TotpCodeTest {
    private fun decode(secret: String): ByteArray {
        val codec = Base32Codec()
        val context = Base32Context()
        val bytes = secret.toByteArray()
        codec.decode(bytes, bytes.size, context)
        codec.decode(bytes, -1, context)
        return ByteArray(context.pos).also { BaseCodec.readInto(it, context.pos, context) }
    }

    @Test
    fun rfc6238VectorAtTimeStepOne() {
        val key = decode("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ")
        assertEquals("12345678901234567890", String(key))
        val code = TokenCalculator.generateHotp(key, 59L / 30, TokenCalculator.HashAlgorithm.SHA1)
        assertEquals(94287082, code % 100_000_000)
    }
}
