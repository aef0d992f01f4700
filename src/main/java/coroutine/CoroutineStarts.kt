package coroutine

import kotlinx.coroutines.internal.b_2
import v5.a_2

/**
 * Resumes this continuation with [Unit] through its interceptor; a failure is reported to [completion].
 */
fun a_2<Unit>.startCoroutineCancellable(completion: a_2<*>) {
    try {
        b_2.judian(w5.judian_2.judian(this), Result.success(Unit))
    } catch (e: Throwable) {
        // The failure goes to completion and is then rethrown to the caller.
        completion.resumeWithFailure(e)
    }
}

// Resumes with the failure, then rethrows it to the caller
fun a_2<*>.resumeWithFailure(e: Throwable) {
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
    completion: a_2<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        val unintercepted = w5.judian_2.judian(w5.judian_2.search(this, receiver, completion))
        // onCancellation is passed to the resume; null means no handler.
        b_2.judian(unintercepted, Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }
}
