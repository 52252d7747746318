package com.app.passkey.passkey

import androidx.recyclerview.widget.DiffUtil
import com.obtetro.zalnqw.db.Passkey.Passkey

/** Same passkey by id; same contents when the shown texts match. */
object PasskeyDiffCallback : DiffUtil.ItemCallback<Passkey>() {
    override fun areItemsTheSame(oldItem: Passkey, newItem: Passkey): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Passkey, newItem: Passkey): Boolean =
        oldItem.serviceName == newItem.serviceName &&
            oldItem.displayName == newItem.displayName &&
            oldItem.serviceId == newItem.serviceId
}
