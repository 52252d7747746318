package com.calvania.auth2fa.ui

import android.widget.EditText
import authenticator.passkey.two.factor.authentication.otp.databinding.EnterDetailsBinding
import authenticator.passkey.two.factor.authentication.otp.databinding.EntryDetailBinding
import authenticator.passkey.two.factor.authentication.otp.databinding.ScreenBinding

// The names some 2FA-screen callers use for views and checks that stand under other names.

/** True when the field holds no text or only whitespace. */
fun EditText.checkIsBlank(): Boolean = text.isNullOrBlank()
fun EditText.isFilledEmpty(): Boolean = checkIsBlank()

/** The pulsing border behind the empty list's scan button. */
val ScreenBinding.animatedImage get() = buttonBorder

val EntryDetailBinding.rootLayout get() = root
val EntryDetailBinding.labelLayout get() = label
val EntryDetailBinding.otpLayout get() = otp

val EnterDetailsBinding.auth2faTypeEdit get() = typeInput
val EnterDetailsBinding.issuerEdit get() = issuerInput
val EnterDetailsBinding.labelEdit get() = labelInput
val EnterDetailsBinding.secretEdit get() = secretInput
val EnterDetailsBinding.periodEdit get() = periodInput
val EnterDetailsBinding.digitsEdit get() = digitsInput
val EnterDetailsBinding.algorithmEdit get() = algorithmInput
val EnterDetailsBinding.issuer get() = issuerLayout
val EnterDetailsBinding.label get() = labelLayout
val EnterDetailsBinding.secret get() = secretLayout
