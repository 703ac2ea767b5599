package dc;

/**
 * Every subtype reports its kind through getBsonType.
 */
public abstract class  BsonValue {

    public abstract c0_2 getBsonType();
}
