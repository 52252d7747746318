package auth

import androidx.biometric.BiometricPrompt

/** The callbacks of androidx's BiometricPrompt. */
typealias BiometricAuthCallback = BiometricPrompt.AuthenticationCallback
