/*
 * Reacts to a switch toggle. For kind 0 it either sends the user to the subscription screen or
 * passes the new state to handleCloudBackupSwitch in a coroutine on the fragment's view lifecycle
 * scope.
 */
package com.fentelio.cloud.ui

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.calvania.core.billing.FunctionId
import com.beldazo.utils.AppUtils
import kotlinx.coroutines.launch

// Kind 0 handles the cloud backup switch of a CloudFragment; other kinds do nothing
class CloudSwitchListener(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                // For kind 0, target must be a CloudFragment, or this cast throws.
                val f = target as CloudFragment
                // Only turning the switch on is gated by the function check; turning it off always
                // goes to the else branch.
                if (!AppUtils.isFunctionAvailable(FunctionId.CLOUD_BACKUP, null) && isChecked) {
                    AppUtils.launchSubscribe(f.subscribeLauncher, f, false)
                    // This reverts the switch after opening the subscribe flow. Because the state
                    // changes, CompoundButton fires this listener again with false, which then
                    // calls handleCloudBackupSwitch(f, false).
                    buttonView.isChecked = false
                } else {
                    f.viewLifecycleOwner.lifecycleScope.launch {
                        handleCloudBackupSwitch(f, isChecked)
                    }
                }
            }
        }
    }

}
