package callback;

/**
 * The link on an empty list page was clicked.
 */
public interface OnHintClickListener {

    /**
     * Carries no page or position; one handler serves the whole page.
     */
    void onHintClick();
}
