package coroutine

import kotlinx.coroutines.internal.q_2
import m6.i1_2
import m6.p_2
import v5.a_2
import w5.cihai_2
import x5.d_2

/**
 * Runs [block] directly in [scope] and returns its final state, or the suspension marker
 * when the block suspends or the scope still waits for children.
 */
@Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun <T, R> runUndispatchedOrReturn(scope: q_2<T>, receiver: R, block: Function2<R, a_2<T>, Any?>): Any? {
    // A thrown exception becomes a failed state and is handled like any other result below.
    val result: Any? = try {
        block(receiver, scope)
    } catch (e: Throwable) {
        p_2(e)
    }
    // If the block suspended, the marker is returned and the scope completes later.
    return if (result === cihai_2.cihai()) cihai_2.cihai() else {
        val state = scope.W(result)
        // The scope still waits for children, so this also counts as suspension.
        if (state === i1_2.judian) cihai_2.cihai() else {
            // A failed final state is rethrown to the caller, not returned.
            if (state is p_2) throw state.search
            i1_2.e(state)
        }
    }
}

/**
 * Runs [block] with [receiver] in the caller's thread, using the context of [completion]
 * while it runs, and resumes [completion] unless the block suspended.
 */
@Suppress("UNCHECKED_CAST")
fun <R, T> runUndispatched(
    block: Function2<R, a_2<T>, Any?>,
    receiver: R,
    completion: a_2<T>
) {
    val undispatchedCompletion = d_2.search(completion)
    val result: Any? = try {
        val context = completion.context
        // The context state is switched in for the block and restored in finally, even when it
        // throws.
        val oldValue = kotlinx.coroutines.internal.v_2.cihai(context, null)
        try {
            block(receiver, undispatchedCompletion)
        } finally {
            kotlinx.coroutines.internal.v_2.search(context, oldValue)
        }
    } catch (e: Throwable) {
        // Exceptions complete the continuation with failure instead of reaching the caller.
        undispatchedCompletion.resumeWith(Result.failure(e))
        return
    }
    // On suspension nothing is resumed here.
    if (result !== cihai_2.cihai()) {
        undispatchedCompletion.resumeWith(Result.success(result as T))
    }
}
