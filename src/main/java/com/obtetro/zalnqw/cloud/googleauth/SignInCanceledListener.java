package com.obtetro.zalnqw.cloud.googleauth;

import android.content.Intent;

import com.google.android.gms.tasks.OnCanceledListener;

import t5.CollectionUtils;

public final class SignInCanceledListener implements OnCanceledListener {
    public final kotlinx.coroutines.f_2 continuation;
    public final GoogleAuth helper;
    public final d.b_2 request;

    public SignInCanceledListener(kotlinx.coroutines.g_2 continuation, GoogleAuth helper, d.b_2 request) {
        this.continuation = continuation;
        this.helper = helper;
        this.request = request;
    }

    /**
     * Cancellation is handed back as a Canceled value, not as a failure. Its reason is taken from
     * the request's intent.
     */
    @Override
    public final void onCanceled() {
        Intent intent = this.request.d;
        SignInResult.CancelReason reason = GoogleAuth.parseCancelReason(this.helper, intent);
        CollectionUtils.resumeContinuation(new SignInResult.Canceled(reason), this.continuation);
    }
}
