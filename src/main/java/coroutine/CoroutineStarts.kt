@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package coroutine

import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Resumes this continuation with [Unit] through its interceptor; a failure is reported to [completion].
 */
fun Continuation<Unit>.startCoroutineCancellable(completion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // The failure goes to completion and is then rethrown to the caller.
        completion.resumeWithFailure(e)
    }
}

// Resumes with the failure, then rethrows it to the caller
fun Continuation<*>.resumeWithFailure(e: Throwable) {
    resumeWith(Result.failure(e))
    // The caller still sees the exception after completion has been resumed.
    throw e
}

/**
 * Creates a coroutine from this block with [receiver] and starts it through its interceptor,
 * passing [onCancellation] along.
 */
fun <R, T> (suspend (R) -> T).startCoroutineCancellableUnintercepted(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        val unintercepted = createCoroutineUnintercepted(receiver, completion).intercepted()
        // onCancellation is passed to the resume; null means no handler.
        unintercepted.resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }
}
