/*
 * Shows the activity's logs list in a RecyclerView. It reads the list through the activity on
 * every count and bind, so it shows whatever list the activity holds at that moment.
 */
package com.minelix.log

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import authenticator.passkey.two.factor.authentication.otp.R
import com.beldazo.utils.LogBean

class LogAdapter(private val activity: LogsActivity) : RecyclerView.Adapter<LogViewHolder>() {


    override fun getItemCount(): Int {
        return activity.logs.size
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        val logBean = activity.logs[position]
        // logs is star-projected, so each element must be a LogBean or this cast throws.
        holder.bind(logBean as LogBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false)
        return LogViewHolder(view)
    }

}
