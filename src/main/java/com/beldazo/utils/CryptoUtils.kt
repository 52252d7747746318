package com.beldazo.utils

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {
    val utf8Charset = Charset.forName("UTF-8")

    /**
     * Encrypts data using AES/CBC/PKCS7Padding with the app's fixed key (also used as the IV), then encodes it as Base64.
     * @param data The string data to encrypt.
     * @return The Base64 encoded, encrypted string.
     */
    fun encryptAes(data: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val keyBytes = ConstantHolder.value.toByteArray(utf8Charset)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(keyBytes))
        val encryptedData = cipher.doFinal(data.toByteArray(utf8Charset))
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP)
    }
}
