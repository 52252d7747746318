/*
 * Receives activity results for the passkey list screen, and the mode decides how the untyped
 * result is cast: to an ActivityResult, a scanner ScanIntentResult, or a Boolean permission grant.
 * A non-empty scan vibrates the device. Contents starting with FIDO: are handed to any app that
 * views that URI, and other text opens the ScanResult screen. An OK result carrying rescan_key
 * true and a granted permission both restart the scan through scanLauncher. Pairing a mode with
 * the wrong result type makes its cast throw ClassCastException.
 */
package com.app.passkey.passkey

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.obtetro.zalnqw.passkey.scan.ScanActivity
import com.obtetro.zalnqw.passkey.scan.ScanResult
import com.journeyapps.barcodescanner.ScanIntentResult
import logging.LogUtilHolder

class PasskeyFragmentResultCallback(
    private val fragment: PasskeyFragment,
    private val mode: Int
) : ActivityResultCallback<Any?> {

    companion object {
        const val MODE_ACTIVITY = 0
        const val MODE_SCAN = 1
    }

    override fun onActivityResult(result: Any?) {
        when (mode) {
            MODE_ACTIVITY -> {
                // Any result code other than RESULT_OK is ignored. A missing Intent or a missing
                // extra both leave rescan false.
                val activityResult: ActivityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val data = activityResult.data
                    val rescan = data?.getBooleanExtra("rescan_key", false)
                        ?: false
                    if (rescan) {
                        ScanActivity.startScan(fragment.scanLauncher)
                    }
                }
            }
            MODE_SCAN -> {
                val qrScanResult: ScanIntentResult = result as ScanIntentResult
                val scannedContent = qrScanResult.contents
                // TextUtils.isEmpty treats null the same as "", so a result with no contents does
                // nothing at all.
                if (!TextUtils.isEmpty(scannedContent)) {
                    val vibrator = fragment.requireContext().getSystemService(
                        Vibrator::class.java
                    )
                    if (vibrator != null && vibrator.hasVibrator()) {
                        // The device gets a 200 ms one-shot pulse at default strength, skipped
                        // when there is no vibrator.
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                    }

                    // The prefix match is case-sensitive, so content starting with "fido:" goes to
                    // the ScanResult branch.
                    if (scannedContent.startsWith("FIDO:")) {
                        val intent = Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(scannedContent))
                        // startActivity throws when nothing can handle the URI. The error is only
                        // logged, so the user stays on this screen with no message.
                        try {
                            fragment.startActivity(intent)
                        } catch (e: Exception) {
                            LogUtilHolder.getInstance().log(
                                e.toString()
                            )
                        }
                    } else {
                        val intent = Intent(fragment.requireContext(), ScanResult::class.java)
                        // The raw scanned text is passed unchanged under "param_key".
                        intent.putExtra("param_key", scannedContent)
                        fragment.activityLauncher.launch(intent)
                    }
                }
            }
            else -> {
                // This branch is reached for every mode other than 0 and 1, and the result is read
                // as the permission launcher's Boolean. A refusal does nothing.
                val granted: Boolean = result as Boolean
                if (granted) {
                    ScanActivity.startScan(fragment.scanLauncher)
                }
            }
        }
    }
}
