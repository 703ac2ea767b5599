/*
 * Checks that BsonBinary equality and hash code follow both the byte content and the subtype: the
 * same bytes are equal, while reordered bytes or the USER_DEFINED subtype are not.
 */
package dc;

import static org.junit.Assert.*;

import org.bson.BsonBinarySubType;
import org.junit.Test;

public class BsonBinaryTest {

    @Test
    public void equalityByContentAndSubtype() {
        BsonBinary a = new BsonBinary(new byte[] {1, 2});
        assertEquals(a, new BsonBinary(new byte[] {1, 2}));
        assertEquals(a.hashCode(), new BsonBinary(new byte[] {1, 2}).hashCode());
        assertNotEquals(a, new BsonBinary(new byte[] {2, 1}));
        assertNotEquals(a, new BsonBinary(BsonBinarySubType.USER_DEFINED, new byte[] {1, 2}));
    }
}
