package h.tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saved tracker state: snapshots by key and the history of all keys.
 */
public class Storage {

    private final Map<String, Snapshot> snapshots = new HashMap<String, Snapshot>();

    private final List<HistoryItem> history = new ArrayList<HistoryItem>();

    /**
     * Both getters hand out the live map and list, so callers' changes stay in this storage.
     */
    public Map<String, Snapshot> getSnapshots() {
        return snapshots;
    }

    public List<HistoryItem> getHistory() {
        return history;
    }

}
