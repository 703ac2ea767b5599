package dc;

import org.bson.BsonDbPointer;
import org.bson.BsonRegularExpression;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

/**
 * The interface for those capable of writing BSON, providing the low-level features for writing BSON.
 */
public interface BsonWriter {

    /**
     * Writes the start of a BSON document.
     */
    void writeStartDocument();

    /**
     * Writes the start of a BSON array.
     */
    void writeStartArray();

    /**
     * Write the end of a BSON document.
     */
    void writeEndDocument();

    /**
     * Write the end of a BSON array.
     */
    void writeEndArray();

    /**
     * Writes a BSON binary (byte array) value.
     *
     * @param binary the binary value
     */
    void writeBinaryData(BsonBinary binary);

    /**
     * Writes a BSON boolean.
     *
     * @param value the boolean value
     */
    void writeBoolean(boolean value);

    /**
     * Writes a BSON datetime.
     *
     * @param value the date value
     */
    void writeDateTime(long value);

    /**
     * Writes a BSON DBPointer value.
     *
     * @param dbPointer the DBPointer value
     */
    void writeDBPointer(BsonDbPointer dbPointer);

    /**
     * Writes a BSON double value.
     *
     * @param value the double value
     */
    void writeDouble(double value);

    /**
     * Writes a BSON 32-bit integer value.
     *
     * @param value the int32 value
     */
    void writeInt32(int value);

    /**
     * Writes a BSON 64-bit integer value.
     *
     * @param value the int64 value
     */
    void writeInt64(long value);

    /**
     * Writes a BSON Decimal128 value.
     *
     * @param value the Decimal128
     */
    void writeDecimal128(Decimal128 value);

    /**
     * Writes a BSON null.
     */
    void writeNull();

    /**
     * Writes a BSON ObjectId.
     *
     * @param objectId the objectId
     */
    void writeObjectId(ObjectId objectId);

    /**
     * Writes a BSON Regular Expression.
     *
     * @param regularExpression the regular expression
     */
    void writeRegularExpression(BsonRegularExpression regularExpression);

    /**
     * Writes a BSON string.
     *
     * @param value the content of the string
     */
    void writeString(String value);

    /**
     * Writes a BSON symbol.
     *
     * @param value the symbol
     */
    void writeSymbol(String value);

    /**
     * Writes a BSON timestamp.
     *
     * @param value the timestamp
     */
    void writeTimestamp(BsonTimestamp value);

    /**
     * Writes a BSON undefined.
     */
    void writeUndefined();

    /**
     * Writes a BSON Minimum Key value.
     */
    void writeMinKey();

    /**
     * Writes a BSON Maximum Key value
     */
    void writeMaxKey();

}
