package db;

import ja.d_2;
import ja.g_2;

public final class  EmptyContinuation implements d_2 {

    /**
     * Shared single instance whose resumeWith discards every result it is given.
     */
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
      public static final g_2 CONTEXT = ja.h_2.a;

    @Override
    public  g_2 getContext() {
        return CONTEXT;
    }

    @Override
    public void resumeWith( Object result) {
    }
}
