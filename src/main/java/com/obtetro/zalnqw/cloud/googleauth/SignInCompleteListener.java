package com.obtetro.zalnqw.cloud.googleauth;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.Result;
import kotlin.ResultKt;

import t5.CollectionUtils;
import u3.l_2;

public final class SignInCompleteListener implements OnCanceledListener, OnCompleteListener {
    public final kotlinx.coroutines.f_2 continuation;

    public SignInCompleteListener(kotlinx.coroutines.g_2 continuation) {
        this.continuation = continuation;
    }

    /**
     * This path goes through resumeContinuation with l_2.a. onComplete handles a canceled task
     * differently, by calling f(null).
     */
    @Override
    public void onCanceled() {
        CollectionUtils.resumeContinuation(l_2.a, this.continuation);
    }

    @Override
    public void onComplete(Task task) {
        // The exception is checked first. Any task that carries one resumes as a failure, whatever
        // its cancel state.
        Exception exception = task.getException();
        if (exception == null) {
            // Cancellation is checked before getResult, so no result is read from a canceled task.
            if (task.isCanceled()) {
                this.continuation.f(null);
            } else {
                Object result = task.getResult();
                kotlinx.coroutines.f_2 continuation = this.continuation;
                continuation.resumeWith(Result.constructor_impl(result));
            }
        } else {
            kotlinx.coroutines.f_2 continuation = this.continuation;
            continuation.resumeWith(Result.constructor_impl(ResultKt.createFailure(exception)));
        }
    }
}
