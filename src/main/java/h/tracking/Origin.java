/*
 * Two-valued enum with integer codes 1 and 2. fromCode maps a code back to its constant and
 * returns null for any other code.
 */
package h.tracking;

public enum Origin implements CodeHolder {

    LEGIT(1),
    ALIEN(2);

    private Origin(int code) {
        this.code = code;
    }

    private final int code;

    @Override
    public int getCode() {
        return code;
    }

    public static Origin fromCode(int code) {
        switch (code) {
            case 1:
                return LEGIT;
            case 2:
                return ALIEN;
            default:
                return null;
        }
    }

}
