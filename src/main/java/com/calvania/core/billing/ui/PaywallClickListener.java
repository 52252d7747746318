/*
 * Click listener whose mode, set at construction, picks the action. Modes 0 and 1 ask the shared
 * billing view model to subscribe with a null argument, with mode 1 first logging an empty
 * argument list; other modes ignore the click.
 */
package com.calvania.core.billing.ui;

import android.view.View;

import app.ads.provider.AppHelper;

import log.LogUtil;
import log.LogUtilHolder;

public final class PaywallClickListener implements View.OnClickListener {
    public final int mode;

    public PaywallClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AppHelper.getBillingViewModel().subscribe(null);
                return;
            case 1:
                LogUtil logUtil = LogUtilHolder.instance;
                Object[] args = new Object[0];
                // getClass on a null LogUtilHolder.instance throws NullPointerException before the
                // static log call runs.
                logUtil.getClass();
                LogUtil.log(args);
                AppHelper.getBillingViewModel().subscribe(null);
                return;
            default:
                return;
        }
    }
}
