/*
 * Computes the raw HOTP value from a secret and a counter with the chosen HMAC hash. The counter
 * is hashed as 8 big-endian bytes, and dynamic truncation takes a 31-bit integer from the digest.
 */
package com.beldazo.utils

import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object TokenCalculator {
    @JvmField
    val defaultAlgorithm = HashAlgorithm.SHA1

    enum class HashAlgorithm { SHA1, SHA256, SHA512 }

    fun generateHotp(secret: ByteArray, counter: Long, algorithm: HashAlgorithm): Int {
        try {
            val buffer = ByteBuffer.allocate(8).putLong(counter).array()
            // The enum name forms the JCA name, for example SHA256 becomes "HmacSHA256".
            val stringAlgo = "Hmac$algorithm"
            val mac: Mac = Mac.getInstance(stringAlgo)
            mac.init(SecretKeySpec(secret, stringAlgo))
            val hmac = mac.doFinal(buffer)

            // Dynamic truncation
            val offset = hmac[hmac.size - 1].toInt() and 0x0F
            // The offset is 0 to 15, so for a last byte of 0x5A it is 10, and bytes 10 to 13 are
            // read; masking with 0x7F clears the sign bit.
            val binaryCode = hmac[offset].toInt() and 0x7F shl 24 or
                    (hmac[offset + 1].toInt() and 0xFF shl 16) or
                    (hmac[offset + 2].toInt() and 0xFF shl 8) or
                    (hmac[offset + 3].toInt() and 0xFF)

            // The value is the full 31-bit number and has not yet been reduced to a fixed number
            // of digits.
            return binaryCode
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as an invalid key or an unsupported algorithm, gives 0 instead of
            // an exception.
            return 0
        }
    }
}
