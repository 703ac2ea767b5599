package db;

import eb.g0_2;

/**
 * Shared marker objects; code compares against these same instances.
 */
public abstract class Symbols {

    public static final g0_2 NULL = new g0_2("NULL");

    public static final g0_2 UNINITIALIZED = new g0_2("UNINITIALIZED");

    public static final g0_2 DONE = new g0_2("DONE");
}
