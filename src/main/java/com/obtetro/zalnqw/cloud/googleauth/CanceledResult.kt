package com.obtetro.zalnqw.cloud.googleauth

data class CanceledResult(
    val reason: GoogleAuthBase.CancelReason
) : GoogleAuthBase() {
    /**
     * Prints without the class prefix, e.g. Canceled(reason=NetworkError).
     */
    override fun toString(): String = "Canceled(reason=$reason)"
}
