package callback;

/**
 * Shows or hides the back-to-top button as the list scrolls.
 */
public interface PageListener {

    /**
     * true shows the button and false hides it.
     */
    void setTopVisible(boolean visible);
}
