/*
 * Base activity that inflates a view binding, sets it as the content view and then runs the
 * subclass hooks in a fixed order. Toasts, loading dialogs and flow handling all go through one
 * lazily built LoadingDialogController. A one-shot flag lets a caller request an interstitial ad
 * on the next resume.
 */
package com.app.base.mvi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.Keep
import androidx.viewbinding.ViewBinding
import com.calvania.core.ads.AdManager
import kotlinx.coroutines.flow.Flow
import logging.LogUtil
import logging.LogUtilHolder
import support.AppContext

@Keep
abstract class BaseMviActivity<T : ViewBinding> : AppContext() {

    private var _binding: T? = null

    var shouldShowInterstitialForPreviewUI = false

    /**
     * Throws if read before onCreate assigns _binding, or if bindingInflater returned null.
     */
    val binding: T get() = _binding!!
    private var startTime: Long = 0

    /**
     * Built on first use, so the toast, loading and flow helpers all share one instance.
     */
    private val mBaseMviUi: LoadingDialogController by lazy {
        LoadingDialogController(this, this)
    }

    fun showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(mBaseMviUi.context, msg, duration).show()
    }

    fun stateFlowHandle(
        flow: Flow<*>, setHandleLoadingState: Boolean = true, block: (Any?) -> Unit
    ) {
        mBaseMviUi.handleStateFlow(flow, setHandleLoadingState, block)
    }

    fun dismissLoadingDialog() {
        mBaseMviUi.dismissLoading()
    }

    fun showLoadingDialog() {
        mBaseMviUi.showLoading()
    }

    abstract fun bindingInflater(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): T?

    abstract fun initView(infoBundle: Bundle?)

    open fun initObserver() {}

    open fun initBiz() {}

    override fun onCreate(savedInstanceState: Bundle?) {

        startTime = System.currentTimeMillis()

        super.onCreate(savedInstanceState)
        // Inflation comes before setContentView and the hooks because both read binding.
        // initObserver and initBiz run after initView, so the views exist when they start.
        _binding = bindingInflater(layoutInflater, null, savedInstanceState)
        setContentView(binding.root)

        initView(savedInstanceState)
        initObserver()
        initBiz()

        System.currentTimeMillis()
        LogUtilHolder.logger.tag("IntervalTime")
        LogUtil.log()
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before the ad is shown, so each request triggers at most one
        // interstitial.
        if (shouldShowInterstitialForPreviewUI) {
            shouldShowInterstitialForPreviewUI = false
            AdManager.instance.showInterstitialAd(this, null)
        }
    }

}
