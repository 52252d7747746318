/*
 * Sign-in outcome for a failed attempt, carrying the error raised.
 */
package com.obtetro.zalnqw.cloud.googleauth

data class FailureResult(
    val reason: Throwable
) : SignInResult() {
    override fun toString(): String = "Failure(reason=$reason)"
}
