package dc;

/**
 * Represents a BSON Null value.
 */
public abstract class BsonNull extends BsonValue {
}
