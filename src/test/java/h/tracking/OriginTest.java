/*
 * Every Origin code maps back to the same constant; codes 0 and 3 map to null.
 */
package h.tracking;

import static org.junit.Assert.*;

import org.junit.Test;

public class OriginTest {

    @Test
    public void fromCodeMapsBackAndUnknownIsNull() {
        for (Origin o : Origin.values()) {
            assertSame(o, Origin.fromCode(o.getCode()));
        }
        assertNull(Origin.fromCode(0));
        assertNull(Origin.fromCode(3));
    }
}
