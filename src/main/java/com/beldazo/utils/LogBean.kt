package com.beldazo.utils

/** One logger entry as the Logs screen lists it and the export writes it. */
class LogBean(
    val timestamp: String,
    val level: String,
    val androidId: String,
    val codePosition: String,
    val message: String
) {
    override fun toString() = "$timestamp $level $androidId $codePosition $message"
}
