package h.tracking;

/**
 * A constant that carries an int code.
 */
public interface CodeHolder {

    /**
     * The int code that this constant stands for.
     */
    int getCode();

}
