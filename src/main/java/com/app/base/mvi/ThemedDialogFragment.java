/*
 * DialogFragment base that fixes its theme to R.style.DialogTransBg; getTheme is final, so
 * subclasses cannot choose another style.
 */
package com.app.base.mvi;

import authenticator.passkey.two.factor.authentication.otp.R;

import androidx.fragment.app.DialogFragment;

public class ThemedDialogFragment extends DialogFragment {
    @Override
    public final int getTheme() {
        return R.style.DialogTransBg;
    }
}
