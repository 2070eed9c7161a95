package h.tracking;

/**
 * The current state of a tracked value: the value, when it last changed and how many changes it
 * has seen.
 */
public class Snapshot {

    private String value;

    private long time;

    /**
     * A plain int that starts at 0, so a new snapshot counts no changes until set.
     */
    private int count;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
