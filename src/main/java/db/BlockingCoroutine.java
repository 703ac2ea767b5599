package db;

import eb.c0_2;
import ja.d_2;
import ja.g_2;

public  final class  BlockingCoroutine extends c0_2 {

    public BlockingCoroutine( g_2 context,  d_2 continuation) {
        super(context, continuation);
    }

    /**
     * Passes the cause to G unchanged and returns its result.
     */
    @Override
    public boolean M( Throwable cause) {
        return G(cause);
    }
}
