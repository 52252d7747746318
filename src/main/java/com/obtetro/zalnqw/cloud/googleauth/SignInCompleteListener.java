/*
 * Bridges a Play services Task to a suspended coroutine: on completion it resumes with the task's
 * result, resumes with its exception as a failure, or cancels the continuation.
 */
package com.obtetro.zalnqw.cloud.googleauth;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuation;

public final class SignInCompleteListener implements OnCanceledListener, OnCompleteListener {
    public final CancellableContinuation continuation;

    public SignInCompleteListener(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    /**
     * This path resumes with Unit. onComplete handles a canceled task differently, by calling
     * cancel(null).
     */
    @Override
    public void onCanceled() {
        this.continuation.resumeWith(Unit.INSTANCE);
    }

    @Override
    public void onComplete(Task task) {
        // The exception is checked first, so a task that is both canceled and failed resumes with
        // the failure, not with cancellation.
        Exception exception = task.getException();
        if (exception == null) {
            if (task.isCanceled()) {
                // Canceled without an exception: cancel(null) passes no cause.
                this.continuation.cancel(null);
            } else {
                this.continuation.resumeWith(task.getResult());
            }
        } else {
            this.continuation.resumeWith(ResultKt.createFailure(exception));
        }
    }
}
