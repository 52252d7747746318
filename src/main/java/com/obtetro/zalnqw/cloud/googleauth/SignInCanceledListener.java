/*
 * When the sign-in Task is cancelled, asks GoogleAuth to derive a CancelReason from the stored
 * ActivityResult's data Intent and resumes the waiting coroutine with a CanceledResult carrying
 * it.
 */
package com.obtetro.zalnqw.cloud.googleauth;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.tasks.OnCanceledListener;

import kotlinx.coroutines.CancellableContinuation;

public final class SignInCanceledListener implements OnCanceledListener {
    public final CancellableContinuation continuation;
    public final GoogleAuth helper;
    public final ActivityResult request;

    public SignInCanceledListener(CancellableContinuation continuation, GoogleAuth helper, ActivityResult request) {
        this.continuation = continuation;
        this.helper = helper;
        this.request = request;
    }

    @Override
    public final void onCanceled() {
        Intent intent = this.request.getData();
        SignInResult.CancelReason reason = this.helper.parseCancellationReason(intent);
        // The continuation is resumed with a value rather than cancelled, so the caller receives
        // the reason.
        this.continuation.resumeWith(new CanceledResult(reason));
    }
}
