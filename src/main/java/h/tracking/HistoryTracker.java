/*
 * Tracks one keyed value that a subclass supplies through fetchValue. It keeps a Snapshot of the
 * latest value with its time and change count, plus HistoryItem records of old and new values,
 * capped at ten by refresh and restore. Each refresh fetches, normalizes and compares the value. A
 * change is recorded only when the normalized value is non-null and differs from the current one.
 * restore loads this key's snapshot and history entries from a Storage.
 */
package h.tracking;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class HistoryTracker {

    private final String key;

    /**
     * Cap on history entries. Once it is exceeded, the oldest entry at index 0 is removed.
     */
    private final int maxHistory = 10;

    /**
     * isDue stays true while the change count is at most 20, so count 20 is still due and 21 is
     * not. With no snapshot it is always due.
     */
    private final int maxDueCount = 20;

    private Snapshot current;

    private List<HistoryItem> history;

    public HistoryTracker(String key) {
        super();
        this.key = key;
    }

    public abstract String fetchValue();

    public boolean refresh() {
        return updateHistory();
    }

    public String getKey() {
        return key;
    }

    public boolean isDue() {
        return current == null || current.getCount() <= maxDueCount;
    }

    private boolean updateHistory() {
        Snapshot cur = current;
        String oldValue = (cur == null ? null : cur.getValue());
        int oldCount = (cur == null ? 0 : cur.getCount());

        boolean changed = false;
        String newValue = fetchValue();

        // Null, blank, "0" and "unknown" in any case all become null. They therefore never count
        // as a change and never overwrite a stored value.
        newValue = normalize(newValue);
        if (newValue != null) {
            changed = !newValue.equals(oldValue);
            if (changed) {
                if (cur == null) {
                    cur = new Snapshot();
                }
                cur.setValue(newValue);
                cur.setTime(System.currentTimeMillis());
                // The count includes the first recording, so a fresh snapshot gets count 1.
                cur.setCount(++oldCount);

                HistoryItem item = new HistoryItem();
                item.setKey(key);
                item.setNewValue(newValue);
                item.setOldValue(oldValue);
                item.setTime(cur.getTime());

                if (history == null) {
                    history = new ArrayList<HistoryItem>(2);
                }
                history.add(item);
                if (history.size() > maxHistory) {
                    history.remove(0);
                }

                // When cur already existed it is the same object, mutated in place. This
                // assignment matters only for a new snapshot.
                current = cur;
            }
        }
        return changed;
    }

    public Snapshot getCurrent() {
        return current;
    }

    public void setCurrent(Snapshot current) {
        this.current = current;
    }

    public List<HistoryItem> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryItem> history) {
        this.history = history;
    }

    public String normalize(String value) {
        String result = null;
        if (value != null) {
            result = value.trim();
            if (result.length() == 0 || "0".equals(result)
                    || (result.toLowerCase(Locale.US).equals("unknown"))) {
                // Remove useless values
                result = null;
            }
        }
        return result;
    }

    public void restore(Storage storage) {
        this.current = storage.getSnapshots().get(key);
        List<HistoryItem> loaded = storage.getHistory();
        if (loaded != null && loaded.size() > 0) {
            if (this.history == null) {
                this.history = new ArrayList<HistoryItem>();
            }
            for (HistoryItem item : loaded) {
                // Entries for other keys are skipped, and matches are appended after any existing
                // history. The loop below then drops entries from the front until ten remain.
                if (key.equals(item.key)) {
                    this.history.add(item);
                }
            }
            while (this.history.size() > maxHistory) {
                this.history.remove(0);
            }
        }
    }

}
