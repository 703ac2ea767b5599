package db;

import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public  final class  BlockingCoroutine extends ScopeCoroutine {

    public BlockingCoroutine( CoroutineContext context,  Continuation continuation) {
        super(context, continuation);
    }

    /**
     * Passes the cause to cancelCoroutine unchanged and returns its result.
     */
    @Override
    public boolean childCancelled( Throwable cause) {
        return cancelCoroutine(cause);
    }
}
