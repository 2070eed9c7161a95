/*
 * Holds one change as four fields, each set on its own through a setter; nothing is computed here.
 */
package h.tracking;

/**
 * One recorded change of a tracked value.
 */
public class HistoryItem {

    /**
     * Package-visible, unlike the others, so code in h.tracking reads the key without a getter.
     */
    String key;

    private String oldValue;

    private String newValue;

    private long time;

    public void setKey(String key) {
        this.key = key;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
