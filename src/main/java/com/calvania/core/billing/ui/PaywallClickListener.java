package com.calvania.core.billing.ui;

import android.view.View;

import com.calvania.core.billing.BillingClientWrapper;

import app.ads.provider.AppHelper;

import log.LogUtil;
import log.LogUtilHolder;

import java.util.List;

/**
 * Modes 0 and 1 both call subscribe(null), with mode 1 logging first; other modes ignore the
 * click.
 */
public final class PaywallClickListener implements View.OnClickListener {
    public final int mode;

    public PaywallClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int i = SubscribeActivity.DEFAULT_POSITION;
                List list = BillingClientWrapper.productTypes;
                AppHelper.getBillingViewModel().subscribe(null);
                return;
            case 1:
                int i2 = SubscribeActivityNew.DEFAULT_INDEX;
                LogUtil logUtil = LogUtilHolder.instance;
                Object[] args = new Object[0];
                // This call throws NullPointerException when the holder's instance is null, before
                // the static log call runs.
                logUtil.getClass();
                LogUtil.log(args);
                List list2 = BillingClientWrapper.productTypes;
                AppHelper.getBillingViewModel().subscribe(null);
                return;
            default:
                return;
        }
    }
}
