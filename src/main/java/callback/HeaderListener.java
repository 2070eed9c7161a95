package callback;

/**
 * A click on the left (false) or right (true) header button of the goods list.
 */
public interface HeaderListener {

    /**
     * A single method serves both buttons, so implementations branch on right.
     */
    void onHeaderClick(boolean right);
}
