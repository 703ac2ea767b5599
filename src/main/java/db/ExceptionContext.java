/*
 * Pairs a Throwable with a coroutine context. Every CoroutineContext method passes straight
 * through to the wrapped context, so the exception can be read only from its field.
 */
package db;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/** Carries an exception and delegates all context operations to the wrapped context. */
public final class  ExceptionContext implements CoroutineContext {
      public final Throwable exception;
      public final CoroutineContext context;

    public ExceptionContext( Throwable exception,  CoroutineContext context) {
        this.exception = exception;
        this.context = context;
    }

    @Override
    public Object fold( Object initial, Function2 operation) {
        return this.context.fold(initial, operation);
    }

    @Override
    public CoroutineContext.Element get( CoroutineContext.Key key) {
        return this.context.get(key);
    }

    @Override
    public  CoroutineContext minusKey( CoroutineContext.Key key) {
        return this.context.minusKey(key);
    }

    /**
     * plus and minusKey return what the wrapped context returns, so a context built from this one
     * no longer carries the exception.
     */
    @Override
    public  CoroutineContext plus( CoroutineContext other) {
        return this.context.plus(other);
    }
}
