/*
 * Reads a single QR code, either live from the camera preview or from a picked gallery image, and
 * finishes with the decoded text and format as an OK result. initView wires the preview and
 * buttons, then asks for the camera permission. Both launchers pass their results to
 * ActivityResultHandler, which tells them apart by the index 0 or 1. The scanning flag is shared
 * with onResume, so the preview restarts there only after startScanner has run.
 */
package com.calvania.auth2fa.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import authenticator.passkey.two.factor.authentication.otp.R
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivityMyCcBinding
import com.app.base.mvi.BaseMviActivity
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.ScanOptions

/**
 * The QR scanner screen: the camera preview, plus a button that reads the code from a gallery
 * image. Either way the text goes back to the caller as the scan result that ScanContract reads.
 */
class MyCCActivity : BaseMviActivity<ActivityMyCcBinding>() {

    companion object {
        const val EXTRA_ITEM = "EXTRA_ITEM"

        /**
         * Launches a scan for QR codes only, with this activity as the capture screen, unlocked
         * orientation and no beep; a null launcher does nothing.
         */
        fun scanCode(launcher: ActivityResultLauncher<in ScanOptions>?) {
            launcher?.launch(
                ScanOptions().setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                    .setOrientationLocked(false)
                    .setBeepEnabled(false)
                    .setCaptureActivity(MyCCActivity::class.java)
            )
        }
    }

    /** The permission last asked for; ActivityResultHandler resumes its action once granted. */
    var pendingPermission: String? = null
    private var scanning = false

    /**
     * Both launchers are registered as fields so that they exist before the activity starts, as
     * the Activity Result API requires.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0)::onActivityResult
    )
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(), ActivityResultHandler(this, 1)::onActivityResult
    )

    override fun bindingInflater(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ActivityMyCcBinding.inflate(inflater, container, false)

    override fun initView(infoBundle: Bundle?) {
        binding.barcodeView.initializeFromIntent(intent)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnPickImage.setOnClickListener(EnterDetailsClickListener(this, 2))
        requestPermission(Manifest.permission.CAMERA)
    }

    fun requestPermission(permission: String) {
        pendingPermission = permission
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            // A permission already granted skips the dialog and takes the same path as a granted
            // result, so one handler covers both cases.
            ActivityResultHandler(this, 1).onActivityResult(true)
        } else {
            permissionLauncher.launch(permission)
        }
    }

    fun startScanner() {
        scanning = true
        // decodeSingle reports only the first barcode found, and that result ends the activity.
        binding.barcodeView.decodeSingle { returnResult(it.text, it.barcodeFormat.toString()) }
        // If the activity is already resumed, onResume will not run again, so the camera starts
        // here; otherwise onResume starts it because scanning is now set.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) binding.barcodeView.resume()
    }

    fun openImagePicker() {
        pickImageLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
    }

    /** Decodes the image's QR code (call it off the main thread) and returns its text as the result. */
    fun analyzeQRCode(uri: Uri) {
        // The decode runs on the calling thread; only the toast or the result is posted to the UI
        // thread.
        val result = com.beldazo.utils.analyzeQRCode(uri, contentResolver)
        runOnUiThread {
            if (result == null) {
                Toast.makeText(this, R.string.t_no_qr_found, Toast.LENGTH_SHORT).show()
            } else {
                returnResult(result.text, result.barcodeFormat.toString())
            }
        }
    }

    private fun returnResult(text: String, format: String) {
        // The result uses the scanner library's own action and extra keys, so it parses like a
        // result from its default capture screen.
        setResult(
            RESULT_OK,
            Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, text).putExtra(Intents.Scan.RESULT_FORMAT, format)
        )
        finish()
    }

    override fun onResume() {
        super.onResume()
        if (scanning) binding.barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        // The camera is paused whenever the screen leaves the foreground, whether or not a scan
        // has started.
        binding.barcodeView.pause()
    }
}
