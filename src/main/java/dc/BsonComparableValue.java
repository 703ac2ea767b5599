/*
 * A BSON value that also implements raw Comparable.
 */
package dc;

@SuppressWarnings("rawtypes")
public abstract class BsonComparableValue extends BsonValue implements Comparable {}
