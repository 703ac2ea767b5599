package dc;

/**
 * Represents a BSON Undefined value.
 */
public abstract class   BsonUndefined extends BsonValue {
}
