/*
 * Holds a plan row's views, looked up once by id when the row is inflated, so binding can set
 * period, price, badge, tip, pay-once and free-trial text without repeated lookups, and reach the
 * adapter's items.
 */
package com.calvania.core.billing

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import authenticator.passkey.two.factor.authentication.otp.R

class SubscriptionViewHolder(val adapter: SubscriptionAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val periodText: TextView = view.findViewById(R.id.subs_period)
    val priceText: TextView = view.findViewById(R.id.subs_price)
    val mostPopularIcon: ImageView = view.findViewById(R.id.subs_most_popular)
    val bestDealText: TextView = view.findViewById(R.id.subs_best_deal)
    val payOnceText: TextView = view.findViewById(R.id.tv_pay_once)
    val freeTrialText: TextView = view.findViewById(R.id.tv_3days_free)
}
