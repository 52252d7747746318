package biometric

import androidx.biometric.BiometricPrompt

/** A successful BiometricPrompt check. */
typealias AuthResult = BiometricPrompt.AuthenticationResult
