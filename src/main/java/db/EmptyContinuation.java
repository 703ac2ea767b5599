/*
 * A single shared continuation with an empty context whose resumeWith ignores every result,
 * whether a value or a failure.
 */
package db;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class  EmptyContinuation implements Continuation {

    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
      public static final CoroutineContext CONTEXT = EmptyCoroutineContext.INSTANCE;

    @Override
    public  CoroutineContext getContext() {
        return CONTEXT;
    }

    @Override
    public void resumeWith( Object result) {
    }
}
