/*
 * The base value type here, in which each subclass reports its own BsonType.
 */
package dc;

import org.bson.BsonType;

public abstract class  BsonValue {

    public abstract BsonType getBsonType();
}
