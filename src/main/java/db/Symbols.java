/*
 * Three shared Symbol markers, each a separate object named by the string it was given.
 */
package db;

import kotlinx.coroutines.internal.Symbol;

public abstract class Symbols {

    public static final Symbol NULL = new Symbol("NULL");

    public static final Symbol UNINITIALIZED = new Symbol("UNINITIALIZED");

    public static final Symbol DONE = new Symbol("DONE");
}
