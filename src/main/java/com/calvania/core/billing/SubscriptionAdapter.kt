/*
 * Shows plan items in a RecyclerView and keeps at most one marked as selected, the one at
 * selectedIndex. Binding fills a row's texts and badges, attaches a click listener, then reruns
 * refreshSelection, which syncs every item's select flag with selectedIndex and reports the
 * selected item to itemSelectedListener. updateItem swaps in fresh data for a known plan.
 */
package com.calvania.core.billing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import authenticator.passkey.two.factor.authentication.otp.R

class SubscriptionAdapter(list: ArrayList<SubsItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Flips select only where it disagrees with selectedIndex and notifies just those rows;
         * with selectedIndex 1 and flags true,false,false, rows 0 and 1 are notified. The listener
         * fires only when selectedIndex lies inside the list, so an index of -1 or past the end
         * marks nothing and reports nothing.
         */
        fun refreshSelection(adapter: SubscriptionAdapter) {
            var index = 0
            val list = adapter.items
            for (item in list) {
                val status = index == adapter.selectedIndex
                if (item.select != status) {
                    item.select = status
                    adapter.notifyItemChanged(index)
                }
                index++
            }
            if (adapter.selectedIndex in 0..<list.size) {
                adapter.itemSelectedListener?.invoke(list[adapter.selectedIndex])
            }
        }
    }

    var purchaseListener: PlanClickListener? = null
    var itemSelectedListener: PlanSelectedListener? = null
    val items = list
    /**
     * Starts on the second item; with fewer than two items getSelectedItem returns null.
     */
    var selectedIndex = 1

    fun getSelectedItem(): SubsItem? = items.getOrNull(selectedIndex)

    fun updateItem(item: SubsItem) {
        val itemIndex = items.indexOfFirst { it.id == item.id }
        // A match whose current entry has a free price is left as is; otherwise the new item
        // inherits the badge, tip and selection of the one it replaces.
        if (itemIndex >= 0 && items[itemIndex].haveFreePrice.not()) {
            item.isBestDeal = items[itemIndex].isBestDeal
            item.tip = items[itemIndex].tip
            item.select = items[itemIndex].select
            items[itemIndex] = item
            notifyItemChanged(itemIndex)
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_subs_item, parent, false)
        return SubscriptionViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        holder as SubscriptionViewHolder
        val adapter = holder.adapter
        val item = adapter.items[index]
        holder.periodText.text = item.period
        holder.priceText.text = item.price
        holder.itemView.isSelected = item.select
        val flag = if (item.isBestDeal) View.VISIBLE else View.GONE
        holder.mostPopularIcon.visibility = flag
        holder.bestDealText.text = item.tip
        // Dims the tip text to 60% on every row but the selected one.
        holder.bestDealText.alpha = if (index == adapter.selectedIndex) 1f else .6f

        val isOnceOffPayment = item.id == "oneoff_purchase"
        val freeTrialText = holder.freeTrialText
        val payOnceText = holder.payOnceText
        if (isOnceOffPayment) {
            payOnceText.setVisibility(View.VISIBLE)
            freeTrialText.setVisibility(View.GONE)
        } else {
            payOnceText.setVisibility(View.GONE)
            freeTrialText.setVisibility(if (!item.haveFreePrice) View.GONE else View.VISIBLE)
        }

        holder.itemView.setOnClickListener(SubsItemClickListener(adapter, index, item, holder))
        refreshSelection(adapter)
    }
}
