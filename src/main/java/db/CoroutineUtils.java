/*
 * Runs a suspend block at once in the current thread, inside a BlockingCoroutine that uses the
 * caller's continuation and its context. It returns either the block's result or the suspended
 * marker.
 */
package db;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.intrinsics.UndispatchedKt;

public abstract class CoroutineUtils {


    public static final Object startUndispatched( Function2 block,  Continuation continuation) {
         BlockingCoroutine blockingCoroutine = new BlockingCoroutine(continuation.getContext(), continuation);
        Object result = UndispatchedKt.startUndispatchedOrReturn(blockingCoroutine, blockingCoroutine, block);
        // the block did not complete right away
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            // Reports to the debug probes only when the block suspended, not when it finished at
            // once.
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }
}
