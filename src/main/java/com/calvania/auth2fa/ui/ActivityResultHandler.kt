/*
 * Dispatches results for MyCCActivity by type. Type 0 expects an ActivityResult from an image
 * pick; on RESULT_OK with a uri, it runs analyzeQRCode on an IO coroutine in the activity's
 * lifecycleScope. Other types expect a Boolean permission grant; when granted, pendingPermission
 * chooses between startScanner and openImagePicker. A null or unmatched permission does nothing.
 */
package com.calvania.auth2fa.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityResultHandler(
    private var activity: MyCCActivity,
    private val type: Int
) : ActivityResultCallback<Any> {

    override fun onActivityResult(data: Any) {
        when (this.type) {
            0 -> {
                val result = data as ActivityResult
                // A cancelled pick or a result without a uri is ignored.
                if (result.resultCode == Activity.RESULT_OK) {
                    val uri = result.data?.data
                    if (uri != null) {
                        val activity = this.activity
                        try {
                            // The try only catches errors from launch itself. Exceptions thrown by
                            // analyzeQRCode run inside the coroutine and are not caught here.
                            activity.lifecycleScope.launch(Dispatchers.IO) {
                                activity.analyzeQRCode(uri)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            else -> {
                // A denied permission (false) is ignored without any message.
                if (data as Boolean) {
                    val permission = activity.pendingPermission
                    if (permission != null) {
                        when (permission) {
                            "android.permission.CAMERA" -> {
                                activity.startScanner()
                            }
                            "android.permission-group.STORAGE", "android.permission.READ_MEDIA_IMAGES" -> {
                                activity.openImagePicker()
                            }
                        }
                    }
                }
            }
        }
    }
}
