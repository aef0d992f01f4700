/*
 * Exercises two coroutine start helpers from Java through hand-built continuations.
 * runUndispatched runs a suspend block with a receiver directly in the calling thread. It resumes
 * the completion with the block's return value, or with a Result.Failure when the block throws,
 * and leaves the completion alone when the block returns COROUTINE_SUSPENDED.
 * startCoroutineCancellable is checked to pass a failure in resuming the start continuation both
 * to the completion and out to the caller.
 */
package coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.Test;

public class UndispatchedTest {

    /** Records what it is resumed with. */
    static class Recorder implements Continuation<Object> {
        /**
         * Holds one entry per resume, in order; an entry is either the plain value or a
         * Result.Failure wrapping the exception.
         */
        final List<Object> results = new ArrayList<>();

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    private static Throwable failure(Object result) {
        // Kotlin's inline Result reaches Java as the plain value on success or as a Result.Failure
        // on error, so this cast works only for failures.
        return ((Result.Failure) result).exception;
    }

    @Test
    public void blockRunsInTheCallersThreadAndResumesItsCompletion() {
        Recorder completion = new Recorder();
        Thread caller = Thread.currentThread();
        Thread[] ran = new Thread[1];
        // The Java lambda stands for the suspend function type: a function of the receiver and a
        // continuation whose return value is the block's result.
        UndispatchedKt.runUndispatched((String receiver, Continuation<? super Object> c) -> {
            ran[0] = Thread.currentThread();
            return receiver + "!";
        }, "done", completion);
        // The block ran in the same thread as the caller, so it was not dispatched elsewhere.
        assertSame(caller, ran[0]);
        assertEquals(1, completion.results.size());
        assertEquals("done!", completion.results.get(0));

        IllegalStateException boom = new IllegalStateException("boom");
        UndispatchedKt.runUndispatched((String receiver, Continuation<? super Object> c) -> {
            throw boom;
        }, "x", completion);
        // The second resume carries the very exception the block threw.
        assertSame(boom, failure(completion.results.get(1)));

        // a block that suspends leaves the completion for later
        UndispatchedKt.runUndispatched((String receiver, Continuation<? super Object> c) -> IntrinsicsKt.getCOROUTINE_SUSPENDED(), "x", completion);
        // The count is still two: a suspended block has not finished, so no resume is recorded.
        assertEquals(2, completion.results.size());
    }

    @Test
    public void failureToStartReachesTheCompletionAndTheCaller() {
        Recorder completion = new Recorder();
        final RuntimeException refused = new RuntimeException("refused");
        // This start continuation throws from resumeWith, so the coroutine cannot begin.
        Continuation<kotlin.Unit> start = new Continuation<kotlin.Unit>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                throw refused;
            }
        };
        try {
            // The exception must both leave this call, checked in the catch, and reach the
            // completion, checked after it.
            CoroutineStartsKt.startCoroutineCancellable(start, completion);
            fail();
        } catch (RuntimeException e) {
            assertSame(refused, e);
        }
        assertSame(refused, failure(completion.results.get(0)));
    }
}
