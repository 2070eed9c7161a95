/*
 * Checks HistoryTracker through a subclass whose fetchValue returns whatever read last stored, so
 * each refresh sees a chosen value. The tests cover how raw values are normalised, that the count
 * and history grow only when the normalised value changes, the ten-entry history limit, the isDue
 * threshold and restoring one key's state from a shared Storage.
 */
package h.tracking;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class HistoryTrackerTest {

    static class Tracker extends HistoryTracker {
        String value;

        Tracker(String key) {
            super(key);
        }

        @Override
        public String fetchValue() {
            return value;
        }

        /**
         * Stores the next value and returns refresh's answer, which the tests below show is true
         * only when the normalised value changed.
         */
        boolean read(String v) {
            value = v;
            return refresh();
        }
    }

    private final Tracker t = new Tracker("k");

    @Test
    public void normalizeDropsEmptyZeroAndUnknown() {
        for (String v : Arrays.asList(null, "", "  ", "0", " 0 ", "Unknown", "UNKNOWN")) {
            assertNull(v, t.normalize(v));
        }
        assertEquals("5", t.normalize(" 5 "));
        // Only a lone zero counts as empty: "00" survives unchanged.
        assertEquals("00", t.normalize("00"));
    }

    @Test
    public void countsOnlyChanges() {
        assertTrue(t.read("a"));
        assertFalse(t.read(" a "));
        // Values that normalise to null are ignored rather than replacing "a".
        assertFalse(t.read("unknown"));
        assertFalse(t.read(null));
        assertEquals("a", t.getCurrent().getValue());
        assertEquals(1, t.getCurrent().getCount());
        assertTrue(t.read("b"));
        assertEquals("b", t.getCurrent().getValue());
        assertEquals(2, t.getCurrent().getCount());
        assertEquals(2, t.getHistory().size());
    }

    @Test
    public void historyKeepsNewestTen() {
        t.read("v0");
        HistoryItem first = t.getHistory().get(0);
        // v0 to v11 are twelve changes: the count reaches 12, but only the newest ten stay and v0
        // is gone.
        for (int i = 1; i <= 11; i++) {
            t.read("v" + i);
        }
        assertEquals(10, t.getHistory().size());
        assertFalse(t.getHistory().contains(first));
        assertEquals(12, t.getCurrent().getCount());
    }

    @Test
    public void isDueUntilCountPasses20() {
        assertTrue(t.isDue());
        Snapshot s = new Snapshot();
        s.setCount(20);
        t.setCurrent(s);
        // No snapshot counts as due; a count of 20 still does, 21 no longer.
        assertTrue(t.isDue());
        s.setCount(21);
        assertFalse(t.isDue());
    }

    @Test
    public void restoreTakesOnlyItsKey() {
        Storage storage = new Storage();
        Snapshot mine = new Snapshot();
        mine.setValue("x");
        storage.getSnapshots().put("k", mine);
        storage.getSnapshots().put("other", new Snapshot());
        HistoryItem a = new HistoryItem();
        a.setKey("k");
        HistoryItem b = new HistoryItem();
        b.setKey("other");
        storage.getHistory().addAll(Arrays.asList(a, b));

        t.restore(storage);
        assertSame(mine, t.getCurrent());
        // Only entries under key "k" are taken and the snapshot object itself is kept, so reading
        // its value "x" again is no change.
        assertEquals(Arrays.asList(a), t.getHistory());
        assertFalse(t.read("x"));

        t.restore(new Storage());
        assertNull(t.getCurrent());
    }
}
