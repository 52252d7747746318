/*
 * Shows and hides one centred loading dialog for a screen, and collects MVI flows in the owner's
 * lifecycle scope. The dialog is held only weakly, so every access goes through getLoadingDialog,
 * which may return null. showLoading builds a new dialog only when none is showing, and
 * dismissLoading closes it only while it is showing. Repeated calls therefore neither stack
 * dialogs nor fail on a missing one.
 */
package com.app.base.mvi

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import authenticator.passkey.two.factor.authentication.otp.R
import com.beldazo.utils.LazyWeakHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import logging.LogUtil
import java.lang.ref.WeakReference

class LoadingDialogController(
    val context: Context,
    val lifecycleOwner: LifecycleOwner
) {
    // 以弱引用持有加载弹窗
    val loadingDialogRef = LazyWeakHolder<LoadingDialog>()

    /**
     * Returns null both before the first showLoading call and after the weakly held dialog has
     * been garbage collected.
     */
    fun getLoadingDialog(): LoadingDialog? = loadingDialogRef.reference.get()

    fun showLoading() {
        LogUtil.debug()

        // A null or hidden dialog fails this check and a new one is built; a visible one makes the
        // call a no-op.
        if (getLoadingDialog()?.isShowing != true) {
            val dialog = LoadingDialog(context, R.style.LoadingDialog)
            dialog.setCanceledOnTouchOutside(false)
            val view = dialog.layoutInflater.inflate(R.layout.dialog_loading, null, false)
                ?: throw NullPointerException("rootView")
            dialog.setContentView(view as RelativeLayout)

            val window = dialog.window!!
            val lp = window.attributes
            val width = 150f
            // 150 dp is converted with the system display metrics, so at density 2.0 it becomes
            // 300 px; the height uses the same value, which gives a square window.
            lp.width =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, Resources.getSystem().displayMetrics).toInt()
            lp.height =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, Resources.getSystem().displayMetrics).toInt()
            lp.gravity = Gravity.CENTER
            window.attributes = lp
            loadingDialogRef.reference = WeakReference(dialog)
            getLoadingDialog()!!.show()
        }
    }

    fun dismissLoading() {
        LogUtil.debug()

        if (getLoadingDialog()?.isShowing == true) {
            getLoadingDialog()?.dismiss()
        }
    }

    fun dismiss() = dismissLoading()

    fun handleStateFlow(flow: Flow<*>, throttle: Boolean, block: (Any?) -> Unit) {
        // Collection runs in lifecycleScope, so it is cancelled when the owner is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            (flow as Flow<MviIntent>).collect(StateCollector<MviIntent>(this@LoadingDialogController, throttle, block))
        }
    }

    /**
     * Passes showErrorToast as the throttle flag and casts each value back to MviIntent.
     */
    fun observe(flow: Flow<MviIntent>, showErrorToast: Boolean, block: (MviIntent) -> Unit) =
        handleStateFlow(flow, showErrorToast) { block(it as MviIntent) }
}
