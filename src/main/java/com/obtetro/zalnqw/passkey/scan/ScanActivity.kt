/*
 * Runs the barcode scan screen on the ZXing embedded library: a CaptureManager drives a
 * DecoratedBarcodeView, decodes from the camera and hands the result back to whoever launched the
 * screen through startScan. initView shows ads, looks up the scanner, torch button and viewfinder,
 * and hides the torch button on devices without a camera flash. It then configures the
 * CaptureManager from the launching intent and starts decoding. The lifecycle, permission,
 * save-state and key callbacks are forwarded to the CaptureManager or the scanner view; capture is
 * lateinit, so those callbacks rely on initView having run first. The torch state is tracked in
 * flashlightOn and shown in the button icon through the TorchListener callbacks.
 */
package com.obtetro.zalnqw.passkey.scan

import app.ads.provider.AppHelper
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import com.journeyapps.barcodescanner.DecoratedBarcodeView.TorchListener
import com.app.base.mvi.BaseMviActivity
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.ScanOptions
import com.journeyapps.barcodescanner.ViewfinderView
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivityScanBinding
import listeners.ActionClickListener
import androidx.viewbinding.ViewBinding

class ScanActivity :
    BaseMviActivity<ViewBinding>(),
    TorchListener,
    View.OnClickListener {
    private lateinit var capture: CaptureManager
    private lateinit var barcodeScannerView: DecoratedBarcodeView

    private lateinit var switchFlashlightButton: AppCompatImageView
    private lateinit var viewfinderView: ViewfinderView

    /**
     * Toggled on each torch button click; it is not read back from the camera.
     */
    private var flashlightOn =
        false

    /**
     * TorchListener callbacks from the scanner view only swap the torch button's icon.
     */
    override fun onTorchOff() {
        switchFlashlightButton
            .setImageResource(
                authenticator
                    .passkey
                    .two
                    .factor
                    .authentication
                    .otp.R.drawable.ic_flash_light_close,
            )
    }

    override fun onTorchOn() {
        switchFlashlightButton
            .setImageResource(
                authenticator
                    .passkey
                    .two
                    .factor
                    .authentication
                    .otp.R.drawable.ic_flash_light_open,
            )
    }

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ViewBinding =
        ActivityScanBinding.inflate(
            inflater,

        )

    override fun initBiz() {
    }

    override fun initObserver() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        AppHelper
            .getAdsConfig()
            .showInterstitialAd(this, null)

        // Show banner ad
        AppHelper
            .getAdsConfig()
            .loadBannerAd(
                this,
                (binding as ActivityScanBinding).adViewContainer,
            )

        barcodeScannerView =
            findViewById(
                authenticator.passkey.two.factor.authentication.otp.R.id
                    .zxing_barcode_scanner,
            )

        // Registers for torch callbacks, so the button icon follows torch changes made through
        // DecoratedBarcodeView.
        barcodeScannerView.setTorchListener(
            this,
        )
        switchFlashlightButton =
            findViewById(
                authenticator.passkey.two.factor.authentication.otp.R.id
                    .iv_flash_light1,
            )

        viewfinderView =
            findViewById(authenticator.passkey.two.factor.authentication.otp.R.id.zxing_viewfinder_view)
        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!applicationContext.packageManager.hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH,
            )
        ) {
            switchFlashlightButton.visibility =
                View.GONE
        }

        capture =
            CaptureManager(
                this,
                barcodeScannerView,
            )
        // Applies the options carried in the launching intent, such as the orientation lock and
        // beep set in startScan, and restores state saved in onSaveInstanceState.
        capture.initializeFromIntent(intent, savedInstanceState)
        // With false, CaptureManager does not show its own dialog when the camera permission is
        // missing.
        capture.setShowMissingCameraPermissionDialog(
            false,
            ""
        )

        // Starts decoding; CaptureManager then returns the scanned result as this activity's
        // result.
        capture.decode()

        switchFlashlightButton.setOnClickListener(this)
        findViewById<View>(authenticator.passkey.two.factor.authentication.otp.R.id.iv_back).setOnClickListener(
            this,
        )

        // Gray at alpha 100 of 255, about 39% opaque, used for the area outside the framing rect.
        val maskColorInt =
            Color.argb(
                100,
                88,
                88,
                88,
            )

        viewfinderView.setMaskColor(
            maskColorInt,
        )

        viewfinderView.setLaserVisibility(
            true,
        )

        (binding as ActivityScanBinding).aiSupport.setOnClickListener(
            ActionClickListener(
                this,
                4,
            ),
        )
    }

    override fun onClick(v: View) {
        val id =
            v.id

        if (id ==
            authenticator.passkey.two.factor.authentication.otp.R.id.iv_back
        ) {
            finish()
        } else if (id == authenticator.passkey.two.factor.authentication.otp.R.id.iv_flash_light1) {
            // Turning the torch on goes through DecoratedBarcodeView.setTorchOn, which also
            // notifies the TorchListener. Turning it off calls the inner barcodeView directly,
            // which bypasses that listener, so onTorchOff is called by hand to reset the icon.
            flashlightOn =
                !flashlightOn

            if (flashlightOn) {
                barcodeScannerView.setTorchOn()
            } else {
                barcodeScannerView.barcodeView.setTorch(false)

                onTorchOff()
            }
        }
    }

    override fun onDestroy() {
        super
            .onDestroy()
        capture.onDestroy()
    }

    /**
     * Keys the scanner view consumes end here; all others get the default activity handling.
     */
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean =
        barcodeScannerView.onKeyDown(keyCode, event) ||
            super.onKeyDown(keyCode, event)

    override fun onPause() {
        super
            .onPause()
        capture.onPause()
    }

    /**
     * Forwarded so CaptureManager can react to the result of the camera permission request.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super
            .onRequestPermissionsResult(requestCode, permissions, grantResults)
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super
            .onResume()
        capture.onResume()
    }

    /**
     * Lets CaptureManager save its state into the bundle that initializeFromIntent reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super
            .onSaveInstanceState(outState)

        capture.onSaveInstanceState(
            outState,
        )
    }

    companion object {
        const val defaultValue =
            0

        /** Opens this scanner through the given launcher; its result is a ScanIntentResult. */
        @JvmStatic
        fun startScan(launcher: ActivityResultLauncher<ScanOptions>) {
            // setCaptureActivity makes the launcher open this activity instead of the library's
            // default capture screen; orientation stays unlocked and a beep plays on a successful
            // scan.
            launcher.launch(
                ScanOptions().apply {
                    setOrientationLocked(false)
                    setBeepEnabled(true)
                    setCaptureActivity(ScanActivity::class.java)
                },
            )
        }
    }
}
