/*
 * When the ad action runs, it shows the fragment's loading indicator and then runs
 * handleAdComplete in a coroutine tied to the fragment's view lifecycle.
 */
package com.fentelio.cloud.ui

import androidx.lifecycle.lifecycleScope
import com.calvania.core.ads.AdAction
import kotlinx.coroutines.launch

class CloudAdCallback(@JvmField val fragment: CloudFragment) : AdAction {
    override fun execute() {
        fragment.loadingController.value.showLoading()
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            handleAdComplete(fragment)
        }
    }
}
