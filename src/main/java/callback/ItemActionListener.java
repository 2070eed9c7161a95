package callback;

/**
 * The list data changed (deleted, edited or confirmed); the pages reload.
 */
public interface ItemActionListener {

    /**
     * Carries no item, so listeners reload all pages rather than one row.
     */
    void onDataChanged();
}
