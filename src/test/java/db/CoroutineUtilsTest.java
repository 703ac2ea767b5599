/*
 * Pins the contract of CoroutineUtils.startUndispatched with hand-written suspend lambdas. A block
 * that returns a value gives that value straight back. A block that returns COROUTINE_SUSPENDED
 * gives the marker back and leaves the caller waiting; resuming the block's continuation then
 * resumes the caller with the same value. A block that throws lets the exception propagate out of
 * the call.
 */
package db;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicReference;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import org.junit.Test;

public class CoroutineUtilsTest {

    /**
     * Records whatever resumeWith receives, so a test can tell whether the caller continuation was
     * resumed and with what.
     */
    static class Recorder implements Continuation<Object> {
        final AtomicReference<Object> result = new AtomicReference<>();
        public CoroutineContext getContext() { return EmptyContinuation.CONTEXT; }
        public void resumeWith(Object r) { result.set(r); }
    }

    @Test
    public void immediateResultIsReturned() {
        Function2<Object, Continuation<Object>, Object> block = (scope, c) -> "done";
        assertEquals("done", CoroutineUtils.startUndispatched(block, new Recorder()));
    }

    @Test
    public void suspendedBlockResumesCallerLater() {
        AtomicReference<Continuation<Object>> inner = new AtomicReference<>();
        Function2<Object, Continuation<Object>, Object> block = (scope, c) -> {
            inner.set(c);
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        };
        Recorder caller = new Recorder();
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), CoroutineUtils.startUndispatched(block, caller));
        assertNull(caller.result.get());
        inner.get().resumeWith("late");
        assertEquals("late", caller.result.get());
    }

    @Test
    public void failureOfBlockIsThrown() {
        Function2<Object, Continuation<Object>, Object> block = (scope, c) -> {
            throw new IllegalStateException("bad");
        };
        try {
            CoroutineUtils.startUndispatched(block, new Recorder());
            fail();
        } catch (IllegalStateException e) {
            assertEquals("bad", e.getMessage());
        }
    }
}
