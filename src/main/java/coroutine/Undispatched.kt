@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package coroutine

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Runs [block] directly in [scope] and returns its final state, or the suspension marker
 * when the block suspends or the scope still waits for children.
 */
@Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun <T, R> runUndispatchedOrReturn(scope: ScopeCoroutine<T>, receiver: R, block: Function2<R, Continuation<T>, Any?>): Any? {
    // A thrown exception becomes a failed state and is handled like any other result below.
    val result: Any? = try {
        block(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    // If the block suspended, the marker is returned and the scope completes later.
    return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
        val state = scope.makeCompletingOnce(result)
        // The scope still waits for children, so this also counts as suspension.
        if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED else {
            // A failed final state is rethrown to the caller, not returned.
            if (state is CompletedExceptionally) throw state.cause
            state.unboxState()
        }
    }
}

/**
 * Runs [block] with [receiver] in the caller's thread, using the context of [completion]
 * while it runs, and resumes [completion] unless the block suspended.
 */
@Suppress("UNCHECKED_CAST")
fun <R, T> runUndispatched(
    block: Function2<R, Continuation<T>, Any?>,
    receiver: R,
    completion: Continuation<T>
) {
    val undispatchedCompletion = probeCoroutineCreated(completion)
    val result: Any? = try {
        val context = completion.context
        // The context state is switched in for the block and restored in finally, even when it
        // throws.
        val oldValue = updateThreadContext(context, null)
        try {
            block(receiver, undispatchedCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // Exceptions complete the continuation with failure instead of reaching the caller.
        undispatchedCompletion.resumeWith(Result.failure(e))
        return
    }
    // On suspension nothing is resumed here.
    if (result !== COROUTINE_SUSPENDED) {
        undispatchedCompletion.resumeWith(Result.success(result as T))
    }
}
