package dc;

import java.util.List;

/**
 * BSON array value.
 */
@SuppressWarnings("rawtypes")
public abstract class  BsonArray extends BsonValue implements List, Cloneable {

}
