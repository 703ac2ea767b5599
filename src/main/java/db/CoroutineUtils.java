package db;

import ja.d_2;
import ra.p_2;

public abstract class CoroutineUtils {


    /**
     * Runs the block with a coroutine built from the caller's context and continuation.
     */
    public static final Object startUndispatched( p_2 block,  d_2 continuation) {
         BlockingCoroutine blockingCoroutine = new BlockingCoroutine(continuation.getContext(), continuation);
        Object result = fb.b_2.b(blockingCoroutine, blockingCoroutine, block);
        // the block did not complete right away
        if (result == ka.b_2.c()) {
            // Reached only on that marker; an immediate result is returned untouched.
            la.h_2.c(continuation);
        }
        return result;
    }
}
