package db;

import ja.g_2;
import ra.p_2;

/** Carries an exception and delegates all context operations to the wrapped context. */
public final class  ExceptionContext implements g_2 {
      /**
       * Stored only for the holder; no context operation consults it.
       */
      public final Throwable exception;
      public final g_2 context;

    public ExceptionContext( Throwable exception,  g_2 context) {
        this.exception = exception;
        this.context = context;
    }

    /**
     * Every operation goes to the wrapped context, so this behaves exactly like it.
     */
    @Override
    public Object fold( Object initial, p_2 operation) {
        return this.context.fold(initial, operation);
    }

    @Override
    public g_2.b_2 get( g_2.c_2 key) {
        return this.context.get(key);
    }

    @Override
    public  g_2 minusKey( g_2.c_2 key) {
        return this.context.minusKey(key);
    }

    @Override
    public  g_2 plus( g_2 other) {
        return this.context.plus(other);
    }
}
