/*
 * Receives the fragment's launcher results and the speed-dial button's picks, switching on a type
 * number fixed at construction. Type 1 handles a barcode scan, type 3 starts a new scan when the
 * finished activity asks for one, and any type other than 1, 2 and 3 takes an entry returned as a
 * parcelable. Both scanned text and returned entries reach fragment.handleScannedContent as a
 * string. The speed-dial path first checks whether adding another 2FA entry is allowed for the
 * current item count, and opens the subscription flow when it is not.
 */
package com.calvania.auth2fa.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import authenticator.passkey.two.factor.authentication.otp.R
import com.calvania.core.billing.FunctionId
import com.zenlenex.db.auth.AuthEntry
import com.beldazo.utils.AppUtils
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.journeyapps.barcodescanner.ScanIntentResult
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import logging.LogUtilHolder

/**
 * Each instance must be given the type that matches its launcher's result class, because every
 * branch casts input directly and a mismatch throws ClassCastException.
 */
class ScanResultCallback(val fragment: AMFragment, val type: Int) : SpeedDialView.OnActionSelectedListener, ActivityResultCallback<Any?> {

    override fun onActivityResult(input: Any?) {
        when (type) {
            1 -> {
                val result = input as ScanIntentResult
                // Null contents means the scan ended without a result; the code only tells apart a
                // missing camera permission, and both cases just log.
                if (result.contents == null) {
                    val original = result.originalIntent
                    if (original == null) {
                        LogUtilHolder.logUtil.log()
                    } else if (original.hasExtra("MISSING_CAMERA_PERMISSION")) {
                        LogUtilHolder.logUtil.log()
                    }
                } else {
                    // The device vibrates only when it has a vibrator, with a 200 ms pulse to
                    // confirm a read.
                    val vibrator = fragment.requireContext().getSystemService(Vibrator::class.java)
                    if (vibrator != null && vibrator.hasVibrator()){
                        // Vibrate for 200 milliseconds
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                    }
                    // An empty but non-null read counts as a failure and is not passed to the
                    // fragment.
                    if (result.contents.isEmpty()) {
                        Firebase.analytics.logEvent("ScanResult_Failed",null)
                    } else {
                        fragment.handleScannedContent(result.contents)
                        Firebase.analytics.logEvent("ScanResult_Succeeded",null)
                    }
                    LogUtilHolder.logUtil.log()
                }
            }
            2 -> {
                input as Boolean
            }
            3 -> {
                val playActivity = input as ActivityResult
                // Another scan starts only on RESULT_OK with ARG_SCAN_AGAIN set to true; a missing
                // intent gives null, a missing extra gives false, and then nothing happens.
                if (playActivity.resultCode == Activity.RESULT_OK) {
                    val intent = playActivity.data
                    val scanAgain = intent?.getBooleanExtra("ARG_SCAN_AGAIN", false)
                    if (scanAgain == true){
                        MyCCActivity.scanCode(fragment.barcodeLauncher)
                    }
                }
            }
            else -> {
                val playActivity = input as ActivityResult
                if (playActivity.resultCode == Activity.RESULT_OK) {
                    val intent = playActivity.data
                    // The entry comes back as a parcelable under auth_item and is turned into a
                    // URI string, so it takes the same path as scanned text.
                    val authItem = intent?.getParcelableExtra<AuthEntry>("auth_item")
                    if (authItem != null) {
                        fragment.handleScannedContent(authItem.toUriString())
                    }
                }
            }

        }
    }

    override fun onActionSelected(item: SpeedDialActionItem): Boolean {
        Bundle().apply {
            // The current item count goes to the availability check under item_count, so whether
            // adding is allowed depends on how many entries already exist.
            putInt("item_count", fragment.itemCount)
        }.let { bundle ->
            if (!AppUtils.isFunctionAvailable(FunctionId.ADD_2FA, bundle)) {
                // When adding is not available, neither the scan nor manual entry starts; the
                // subscription screen opens through cameraLauncher instead.
                AppUtils.launchSubscribe(fragment.cameraLauncher, fragment, false)
            } else {
                when (item.id) {
                    R.id.fabScanQR -> {
                        MyCCActivity.scanCode(fragment.barcodeLauncher)
                    }
                    R.id.fabManual -> {
                        val intent = Intent().apply { setClass(fragment.requireContext(), EnterDetailsActivity::class.java) }
                        fragment.pickImageLauncher?.launch(intent)
                    }
                }
            }
        }
        // Returning false lets the speed dial close itself after any pick.
        return false
    }

}
