package com.app.base.mvi;

import authenticator.passkey.two.factor.authentication.otp.R;

import dialog.BaseDialogFragment;

/**
 * Dialog fragment fixed to the DialogTransBg style; getTheme is final.
 */
public class ThemedDialogFragment extends BaseDialogFragment {
    @Override
    public final int getTheme() {
        return R.style.DialogTransBg;
    }
}
