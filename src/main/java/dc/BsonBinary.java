package dc;

import org.bson.BsonBinarySubType;
import org.bson.BsonType;

import java.util.Arrays;

/**
 * A representation of the BSON Binary type.
 *
 */
public class   BsonBinary extends  BsonValue {
    /**
     * The array is stored as given, and getData returns that same array. Writing to it changes
     * equals and hashCode.
     */
    public final byte subType;
    public final byte[] data;

    /**
     * Create a BSON Binary instance of binary sub type.
     *
     * @param data the binary data
     */
    public BsonBinary( byte[] data) {
        // Uses the BsonBinarySubType.BINARY subtype.
        this(BsonBinarySubType.BINARY, data);
    }

    @Override
    public BsonType getBsonType() {
        return BsonType.BINARY;
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public byte[] getData() {
        return data;
    }

    public boolean equals( Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test means a subclass instance is never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

         BsonBinary that = (BsonBinary) o;

        // Compares array contents, not array identity.
        if (!Arrays.equals(data, that.data)) {
            return false;
        }
        if (subType != that.subType) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the subtype with the content hash. With subtype 0 the result is just
        // Arrays.hashCode(data).
        int result = (int) subType;
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }

    /**
     * Gets the subtype of this binary.
     *
     * @return the subtype
     */
    public byte getSubType() {
        return subType;
    }

    @Override
    public String toString() {
        return "BsonBinary{" +
                "type=" + subType +
                ", data=" + Arrays.toString(data) +
                '}';
    }

    /**
     * Create a BSON Binary instance of the given binary sub type and data.
     *
     * @param type the subtype
     * @param data the binary data
     */
    public BsonBinary( BsonBinarySubType type,  byte[] data) {
        // Null type or data is rejected before any field is set.
        if (type == null){
            throw new IllegalArgumentException("type may not be null");
        }

        if (data == null) {
            throw new IllegalArgumentException("data may not be null");
        }
        this.subType = type.getValue();
        this.data = data;
    }

}
