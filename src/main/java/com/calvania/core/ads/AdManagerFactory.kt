/*
 * Creates a fresh AdManager from AppUtils2.myApp each time it is invoked.
 */
package com.calvania.core.ads

import com.beldazo.utils.AppUtils2

internal object AdManagerFactory : () -> AdManager {
    override fun invoke(): AdManager {
        return AdManager(AppUtils2.myApp)
    }

}
