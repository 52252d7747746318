/*
 * Sign-in outcome for a canceled attempt, carrying the cancellation reason.
 */
package com.obtetro.zalnqw.cloud.googleauth

data class CanceledResult(
    val reason: SignInResult.CancelReason
) : SignInResult() {
    override fun toString(): String = "Canceled(reason=$reason)"
}
