package com.calvania.core.billing

import android.view.View

/** A tap on a plan selects it; a tap on the plan already selected buys it. */
class SubsItemClickListener(
    private val adapter: SubscriptionAdapter,
    private val index: Int,
    private val item: SubsItem,
    holder: SubscriptionViewHolder,
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (adapter.selectedIndex == index) {
            adapter.purchaseListener?.invoke(item, view, index)
            return
        }
        adapter.selectedIndex = index
        SubscriptionAdapter.refreshSelection(adapter)
    }
}
