/*
 * Sign-in outcome for a successful attempt, carrying the account email.
 */
package com.obtetro.zalnqw.cloud.googleauth

data class SuccessResult(
    val email: String
) : SignInResult() {
    override fun toString(): String = "Success(email=$email)"
}
