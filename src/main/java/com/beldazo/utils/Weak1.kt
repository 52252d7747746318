package com.beldazo.utils

/**
 * A no-argument function object that always returns null.
 */
internal object Weak1 : () -> Any? {
    override fun invoke(): Any? = null
}
