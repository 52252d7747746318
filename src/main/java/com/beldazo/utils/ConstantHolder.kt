package com.beldazo.utils

abstract class ConstantHolder {
    companion object {
        // Decoded once from a hex string, two digits per character.
        @JvmField
        val value: String = "767774634a70786d4e4d784262434a4f"
            .chunked(2)
            .map { byteStr -> byteStr.toInt(16).toChar() }
            .joinToString("")
    }
}
