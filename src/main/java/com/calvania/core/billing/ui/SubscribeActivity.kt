/*
 * Shows a horizontal list of four purchase options with hard-coded price labels (one-off, week,
 * month, year) and starts a Play Billing purchase for the selected one. In onCreate the items are
 * built, reordered from the remote "subscribe_order" value, and the second item after sorting is
 * marked as best deal and selected. Then billing is connected, the adapter and its listeners are
 * wired, and flows from the shared billing view model are collected for the lifetime of the
 * activity. updateSubscribeButton and launchPurchase both read the adapter's selected item, so
 * they work only after the adapter is set.
 */
package com.calvania.core.billing.ui

import android.graphics.Color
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
import app.ads.provider.AppHelper
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.AppSettings
import com.app.base.mvi.BaseMviActivity
import com.calvania.core.billing.SubsAdapter
import com.calvania.core.billing.SubsItem
import com.android.billingclient.api.BillingFlowParams
import kotlinx.coroutines.launch
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivitySubscribeBinding

class SubscribeActivity : BaseMviActivity<ActivitySubscribeBinding>() {

    /**
     * Replaced in onCreate by the sorted list; the adapter receives this same list instance, so
     * the order flags and best-deal flags set here are what it displays.
     */
    var subsItems: ArrayList<SubsItem> = arrayListOf()

    override fun bindingInflater(layoutInflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): ActivitySubscribeBinding =
        ActivitySubscribeBinding.inflate(layoutInflater, group, false)

    override fun initView(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = true

        // A transparent status bar combined with setDecorFitsSystemWindows(false) lets the layout
        // draw behind the system bars (edge-to-edge).
        window.statusBarColor = Color.TRANSPARENT

        WindowCompat.setDecorFitsSystemWindows(window, false)

        val lifetime = resources.getString(R.string.lifetime)
        val bestDeal = resources.getString(R.string.best_deal)
        val oneoff = SubsItem(
            "oneoff_purchase", "∞", lifetime, "$69.99", null, null, false, false, tip = bestDeal
        )
        
        val week = resources.getString(R.string.week)
        val weekOnSale = resources.getString(R.string.on_sale)
        val weekSubs = SubsItem("week", "1", week, "$3.99", null, null, false, false, tip = weekOnSale)

        val year = resources.getString(R.string.year)
        val cost = resources.getString(R.string.week_cost)
        val yearSubs = SubsItem(
            "year", "1", year, "$49.99", null, null, false, false, tip = cost
        )


        val month = resources.getString(R.string.month)
        val monthOnSale = resources.getString(R.string.on_sale)

        val monthSubs =
            SubsItem("month", "1", month, "$12.99", null, null, false, false, tip = monthOnSale)

        val items =
            arrayOf(
                oneoff, weekSubs, yearSubs, monthSubs
            )

        subsItems = items.toCollection(ArrayList())

        // Maps indices from the remote config to product ids. Its order (oneoff, week, month,
        // year) differs from the items array, so "3" means year, not month.
        val list = listOf("oneoff_purchase", "week", "month", "year")

        // "subscribe_order" lists indices into the product list above, in display order
        val subscribeOrder=AppSettings.remoteConfig.getString("subscribe_order")
        // Each segment's position becomes that product's order, e.g. "3|0" gives year order 0 and
        // oneoff order 1. Items that no segment names keep their default order.
        subscribeOrder.split("|").forEachIndexed { index,it  ->
            try {
                val type = it.toInt()
                // Segments that are not integers throw in toInt and are skipped by the catch.
                // Integers outside 0..3 are ignored.
                if (type in list.indices) {
                    subsItems.find { it.id == list[type] }?.order = index
                }
            } catch (ignore: Exception) {

            }
        }
        if(subsItems.size>1) {
            subsItems.sortWith(SubsItemOrderComparator(0))
        }
        // Indexes position 1 unconditionally, so the list must hold at least two items. Here it
        // always holds four. Clearing the tip replaces whatever tip that item was built with.
        subsItems[1].isBestDeal = true

        subsItems[1].select = true
        subsItems[1].tip = ""

        // Billing is connected before the flows below are collected.
        AppHelper.getBillingViewModel().connectBilling()

        binding.btnSubscribe.setOnClickListener(SubscribeClickListener(this, 0))
        // The close button starts invisible. A runnable is posted on its queue after 1733 ms, and
        // until it becomes visible onKeyUp consumes every key.
        binding.btnClose.visibility= View.INVISIBLE

        binding.btnClose.postDelayed(SubscribeRunnable(this, 1), 1733L)

        binding.btnClose.setOnClickListener(SubscribeClickListener(this, 1))
        binding.btnRestore.setOnClickListener(PaywallClickListener(0))

        val subsAdapter= SubsAdapter(subsItems).apply {
            purchaseListener= { item,view,position->
                launchPurchase()
            }
            itemSelectedListener = {
                updateSubscribeButton()
            }
        }

        binding.productList.apply {
            layoutManager = LinearLayoutManager(this@SubscribeActivity,LinearLayoutManager.HORIZONTAL,false)
            adapter=subsAdapter
        }

        lifecycleScope.launch {
            AppHelper.getBillingViewModel().productDetailsFlow.collect(SubscribeFlowCollector(this@SubscribeActivity, 1))
        }

        // The callback is posted to the main looper, so the runnable runs on the UI thread even if
        // the view model invokes it from elsewhere.
        AppHelper.getBillingViewModel().resultCallback = {
                Handler(Looper.getMainLooper()).post(SubscribeRunnable(this, 0))
        }

        lifecycleScope.launch {
            AppHelper.getBillingViewModel().statusFlow.collect(SubscribeFlowCollector(this@SubscribeActivity, 0))
        }

        lifecycleScope.launch {
            AppHelper.getBillingViewModel().billingReadyFlow.collect(BillingReadyCollector)
        }

        updateSubscribeButton()

        binding.buttonBorder.post(SubscribeRunnable(this, 2))
    }

    /**
     * With a null selection, haveFreePrice is false, so the trial tips are hidden.
     */
    fun updateSubscribeButton(){
        val adapter = binding.productList.adapter as SubsAdapter

        val item = adapter.getSelectedItem()

        val haveFreePrice = item?.haveFreePrice == true

        binding.freeTrialTips.visibility = if (haveFreePrice) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val vcon= AppSettings.remoteConfig.getLong("vcon")

        // When vcon is 12 or less, the label is always "continue". When it is above 12, a
        // free-price item shows "start free trial": with vcon 13 and a trial item the label is
        // "start free trial", and with vcon 12 it is "continue".
        if(12L >= vcon){
            binding.btnSubscribe.text = this.resources.getString(R.string._continue)
        }
        else {
            binding.btnSubscribe.text = if (haveFreePrice) {
                this.resources.getString(R.string.start_free_trial)
            } else {
                this.resources.getString(R.string._continue)
            }
        }
    }

    fun launchPurchase(){
        val adapter = binding.productList.adapter as SubsAdapter

        val item = adapter.getSelectedItem()

        // Returns without doing anything when nothing is selected or product details have not yet
        // arrived.
        val productDetails = item?.productDetails ?: return

        val billingFlowParams = if(item.id== "oneoff_purchase"){
            BillingFlowParams.newBuilder().setProductDetailsParamsList(
                List(1) {
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(item.productDetails!!)
                        .build()
                }
            ).build()
        }
        else {
            BillingFlowParams.newBuilder().setProductDetailsParamsList(
                List(1) {
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        // subscriptions need an offer token, one-off purchases don't
                        .setOfferToken(item.token ?: return)
                        .setProductDetails(item.productDetails!!)
                        .build()
                }
            ).build()
        }

        try {
            AppHelper.getBillingViewModel().launchPurchaseFlow(
                this, billingFlowParams
            )
        } catch (err: Exception) {
            // Failures from launching the flow are only printed, and the screen stays open.
            err.printStackTrace()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // keys are swallowed until the close button is shown
        if(binding.btnClose.visibility!= View.VISIBLE){
            // Returning true marks the key as handled, so super, including Back on key-up, is
            // skipped.
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun finish(){
        // Clears the callback so the shared view model no longer holds a lambda that captures this
        // activity.
        AppHelper.getBillingViewModel().resultCallback = null

        super.finish()
    }
}
