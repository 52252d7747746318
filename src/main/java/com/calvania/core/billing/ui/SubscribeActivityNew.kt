/*
 * Shows a horizontal paywall list of four fixed products, reorders it from the remote
 * "subscribe_order" value and preselects whatever lands second. onCreate connects the shared
 * billing view model's client, wires the buttons and list, and collects its product-details,
 * status and ready flows through collector objects. The subscribe button and item purchases end in
 * launchBilling, which builds billing flow params from the adapter's selected item.
 * updateButtonText must run after the adapter is attached, since it reads the adapter's selection.
 * finish clears the view model's result callback that onCreate installs.
 */
package com.calvania.core.billing.ui

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.AppSettings
import com.app.base.mvi.BaseMviActivity
import com.calvania.core.billing.BillingSetupCallback
import com.calvania.core.billing.SubsAdapter
import com.calvania.core.billing.SubsItem
import com.android.billingclient.api.BillingFlowParams
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivitySubscribeNewBinding
import app.ads.provider.AppHelper
import kotlinx.coroutines.launch

class SubscribeActivityNew : BaseMviActivity<ActivitySubscribeNewBinding>() {

    override fun bindingInflater(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ActivitySubscribeNewBinding =
        ActivitySubscribeNewBinding.inflate(layoutInflater, container, false)

    /**
     * Replaced in onCreate and handed to the adapter, which then shares the same list.
     */
    private var items = arrayListOf<SubsItem>()


    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun finish() {
        logi()
        // The callback captures this activity, so it is cleared before finishing so later billing
        // results do not post work for a finished screen.
        AppHelper.getBillingViewModel().resultCallback = null
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logi()

        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightNavigationBars = true
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(this.window, false)

        items = arrayListOf(
            SubsItem("oneoff_purchase", "∞", resources.getString(R.string.lifetime), "\$69.99", null, null, false, false, tip = resources.getString(R.string.best_deal)),
            SubsItem("week", "1", resources.getString(R.string.week), "\$3.99", null, null, false, false, tip = resources.getString(R.string.on_sale)),
            SubsItem("year", "1", resources.getString(R.string.year), "\$49.99", null, null, false, false, tip = resources.getString(R.string.week_cost)),
            SubsItem("month", "1", resources.getString(R.string.month), "\$12.99", null, null, false, false, tip = resources.getString(R.string.on_sale)),

            )
        // remote "subscribe_order" lists indexes into this id list, separated by "|"
        val idOrder = listOf("oneoff_purchase", "week", "month", "year")
        // Example: "3|0" gives year order 0 and oneoff_purchase order 1. Other items keep their
        // existing order.
        val order = AppSettings.remoteConfig.getString("subscribe_order")
        for (entry in order.split("|").withIndex()) {
            // Non-numeric entries are skipped by the empty catch, and out-of-range indexes by the
            // range check. If an id repeats, its later position wins.
            try {
                val idIndex: Int = entry.value.toInt()
                if (idIndex in 0..<idOrder.size) {
                    items.firstOrNull { it.id == idOrder[idIndex] }?.order = entry.index
                }
            }catch (_: java.lang.Exception) {

            }
        }
        // Sorting must finish before index 1 is flagged, so the flags follow the remote order
        // rather than the declaration order.
        items.sortWith(SubsItemOrderComparator(1))
        // Relies on the list holding at least two items. The second item becomes the best deal and
        // the default selection, and its tip is cleared.
        items[1].isBestDeal = true
        items[1].select = true
        items[1].tip = ""

        val billingViewModel = AppHelper.getBillingViewModel()

        // The callback object is the connection listener passed to startConnection. The view model
        // is passed in and the other two arguments are null.
        BillingSetupCallback(billingViewModel, null, null).apply {
            billingViewModel.billingClient.startConnection(this)
        }
        binding.btnSubscribe.setOnClickListener(SubscribeNewClickListener(this, 0))
        // The close button starts hidden. A runnable is posted on it 1733 ms later, and until the
        // button is visible onKeyUp swallows key-ups.
        binding.btnClose.visibility = View.INVISIBLE
        binding.btnClose.postDelayed(SubscribeNewUiRunnable(this, 1), 1733)
        binding.btnClose.setOnClickListener(SubscribeNewClickListener(this, 1))
        binding.btnRestore.setOnClickListener(PaywallClickListener(1))


        val adapter = SubsAdapter(items).apply {
            purchaseListener = { item, view, position ->
                logi()
                launchBilling()
            }
            itemSelectedListener = { item ->
                logi()
                updateButtonText()
            }
        }
        binding.productList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.productList.adapter = adapter
        lifecycleScope.launch {
            billingViewModel.productDetailsFlow.collect(SubscribeNewPlansCollector(this@SubscribeActivityNew, 1))
        }
        // Posts to the main looper so the runnable runs on the UI thread whichever thread delivers
        // the result.
        billingViewModel.resultCallback = { result ->
            Handler(Looper.getMainLooper()).post(SubscribeNewUiRunnable(this, 0))
        }
        lifecycleScope.launch {
            billingViewModel.statusFlow.collect(SubscribeNewPlansCollector(this@SubscribeActivityNew, 0))
        }
        lifecycleScope.launch {
            billingViewModel.billingReadyFlow.collect(BooleanCollector())
        }
        updateButtonText()

        binding.buttonBorder.post(SubscribeNewUiRunnable(this, 2))

        binding.apply {
            termsOfUse.paintFlags = termsOfUse.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            privacyPolicy.paintFlags = privacyPolicy.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            termsOfUse.setOnClickListener(SubscribeNewClickListener(this@SubscribeActivityNew, 2))
            privacyPolicy.setOnClickListener(SubscribeNewClickListener(this@SubscribeActivityNew, 3))
        }
    }

    /**
     * Consumes every key-up, back included, while the close button is not visible, so the paywall
     * cannot be left by key until it appears.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (binding.btnClose.visibility != View.VISIBLE) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Does nothing when no item is selected, when it lacks product details, or when a subscription
     * has no offer token. Failures from launching the purchase flow are only printed.
     */
    fun launchBilling() {
        var selectedDetails: BillingFlowParams? = null
        // Inside run, items and selectedIndex resolve to the adapter's members.
        selectedDetails = (binding.productList.adapter as SubsAdapter).run {
            val item = items.getOrNull(selectedIndex)
            val offerToken = item?.token
            // oneoff_purchase is the only id allowed through without a token.
            if (item?.productDetails == null || (offerToken == null && item.id != "oneoff_purchase")) {
                return@run null
            }
            val makeFlowParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().apply {
                setProductDetails(item.productDetails!!)
                // the one-off purchase is bought without an offer token
                if (item.id != "oneoff_purchase") {
                    offerToken?.let {
                        setOfferToken(it)
                    }
                }
            }
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(makeFlowParamsBuilder.build())).build()
        }
        if (selectedDetails == null) {
            return
        }

        try {
            val billingViewModel = AppHelper.getBillingViewModel()
            billingViewModel.launchPurchaseFlow(this, selectedDetails)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A free trial takes precedence over the one-off label. With no selected item, the text is
     * "continue" and the trial tip stays visible.
     */
    fun updateButtonText() {
        val adapter = (binding.productList.adapter as SubsAdapter)
        val item = adapter.items.getOrNull(adapter.selectedIndex)
        val isFreeTrial = item?.haveFreePrice ?: false
        binding.freeTrialTips.visibility = if (item?.id == "oneoff_purchase") View.INVISIBLE else View.VISIBLE
        binding.btnSubscribe.text = if (isFreeTrial) {
            resources.getString(R.string.start_free_trial)
        } else if (item?.id == "oneoff_purchase") {
            resources.getString(R.string.buy_once)
        } else {
            resources.getString(R.string._continue)
        }
    }

}
