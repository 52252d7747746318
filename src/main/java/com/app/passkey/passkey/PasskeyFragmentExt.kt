package com.app.passkey.passkey

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import authenticator.passkey.two.factor.authentication.otp.databinding.PasskeyBinding
import com.beldazo.utils.AppUtils
import com.journeyapps.barcodescanner.ScanOptions
import com.obtetro.zalnqw.passkey.scan.ScanActivity

/** The Passkey tab's views for its listener classes (null once the view is gone). */
val PasskeyFragment.binding: PasskeyBinding?
    get() = view?.let(PasskeyBinding::bind)

/**
 * Opens the scanner when the camera may be used; otherwise asks for the permission, whose
 * callback starts the scan once granted.
 */
fun AppUtils.startScanner(
    permissionRequest: ActivityResultLauncher<String>,
    scanner: ActivityResultLauncher<ScanOptions>,
    context: Context,
) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        ScanActivity.startScan(scanner)
    } else {
        permissionRequest.launch(Manifest.permission.CAMERA)
    }
}
