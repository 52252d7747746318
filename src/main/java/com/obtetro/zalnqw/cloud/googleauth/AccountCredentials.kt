package com.obtetro.zalnqw.cloud.googleauth

import android.accounts.Account

/**
 * User's account credentials.
 *
 * @property email User's email address
 * @property account Android Account object
 */
data class AccountCredentials(
    val email: String,
    val account: Account
)
