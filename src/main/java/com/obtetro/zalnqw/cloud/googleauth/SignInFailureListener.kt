package com.obtetro.zalnqw.cloud.googleauth

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes [continuation] when a task fails: with a [FailureResult] for kind 0, otherwise with Unit.
 */
class SignInFailureListener(
    private val continuation: CancellableContinuation<Any>,
    private val kind: Int
) : OnFailureListener {

    /**
     * Kind 0 hands the exception to the caller as a FailureResult. Any other kind drops it and
     * resumes with Unit.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> continuation.resume(FailureResult(e))
            else -> continuation.resume(Unit)
        }
    }
}
