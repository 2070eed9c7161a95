package callback;

/**
 * A dialog saved its change on the server; the list reloads.
 */
public interface ActivityCheckListener {

    /**
     * Takes no arguments; implementations reload rather than patch a row.
     */
    void onSaved();
}
