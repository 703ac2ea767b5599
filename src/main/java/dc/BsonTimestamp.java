package dc;

/**
 * Represents a BSON timestamp value.
 */
@SuppressWarnings("rawtypes")
public abstract class  BsonTimestamp extends BsonValue implements Comparable {
    
    /**
     * Time and increment together form one timestamp value.
     */
    public abstract  int getTime();

    public abstract int getInc();
}
