package dc;

import static org.junit.Assert.*;

import org.bson.BsonBinarySubType;
import org.bson.BsonType;
import org.junit.Test;

public class BsonBinaryTest {

    @Test
    public void valuesMatchBsonLibrary() {
        byte[] d = {1, 2, 3};
        BsonBinary b = new BsonBinary(BsonBinarySubType.MD5, d);
        assertEquals(new org.bson.BsonBinary(BsonBinarySubType.MD5, d).getType(), b.getSubType());
        assertEquals(BsonType.BINARY, b.getBsonType());
        assertEquals(BsonBinarySubType.BINARY.getValue(), new BsonBinary(d).getSubType());
    }

    @Test
    public void equalityByContentAndSubtype() {
        BsonBinary a = new BsonBinary(new byte[] {1, 2});
        assertEquals(a, new BsonBinary(new byte[] {1, 2}));
        assertEquals(a.hashCode(), new BsonBinary(new byte[] {1, 2}).hashCode());
        assertNotEquals(a, new BsonBinary(new byte[] {2, 1}));
        assertNotEquals(a, new BsonBinary(BsonBinarySubType.USER_DEFINED, new byte[] {1, 2}));
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullDataRejected() {
        new BsonBinary(BsonBinarySubType.BINARY, null);
    }
}
