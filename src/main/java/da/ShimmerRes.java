/*
 * Holds one int constant, shimmer_color, that other code reads by name.
 */
package da;

public abstract class ShimmerRes {

    public static final int shimmer_color = 2131034921;

}
