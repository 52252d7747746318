/*
 * Base fragment that creates its view binding in onCreateView, runs the subclass hooks once the
 * view exists, and drops the binding with the view. One LoadingDialogController, built lazily from
 * the attached context, is reachable under several accessors. Each resume logs a Firebase screen
 * view and can show a one-shot interstitial.
 */
package com.app.base.mvi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.calvania.core.ads.AdManager
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import logging.LogUtilHolder

abstract class BaseMviFragment<T : ViewBinding> : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. If createBinding returns null, the
     * fragment has no view.
     */
    protected var binding: T? = null

    var shouldShowInterstitialForPreviewUI = false

    /**
     * requireContext throws while the fragment is detached, so the first access through any
     * accessor must come while it is attached.
     */
    private val mBaseMviUi: LoadingDialogController by lazy {
        LoadingDialogController(requireContext(), this)
    }

    val loadingController: Lazy<LoadingDialogController> = lazy { mBaseMviUi }

    /** The loading controller under the names the subclasses use. */
    protected val loadingDialogController get() = mBaseMviUi
    protected val mviObserver get() = mBaseMviUi

    protected open fun initObserver() {}

    protected open fun initBiz() {}

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): T?

    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Final, so subclasses hook in through createBinding, initView, initObserver and initBiz
     * rather than overriding the lifecycle.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding(inflater, container, savedInstanceState)
        return binding?.root
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        initObserver()
        initBiz()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        val logger = LogUtilHolder.logger
        this::class.simpleName
        logger.debug()

        // simpleName is null for anonymous classes, so those report the fallback name.
        val screenName = this::class.simpleName ?: "BaseFragment"
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
        }

        if (shouldShowInterstitialForPreviewUI) {
            shouldShowInterstitialForPreviewUI = false
            // The flag is cleared even when no activity is attached, and the request is then
            // dropped.
            activity?.let { AdManager.instance.showInterstitialAd(it, null) }
        }
    }

}
