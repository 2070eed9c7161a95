package javabean;

/**
 * A goods category; parentid "0" marks a top-level one.
 */
public class ClassifyBean {
    private String classid;
    private String classname;
    /**
     * parentid is text, so compare it with "0" as a string to find top-level categories.
     */
    private String parentid;

    public String getClassid() { return classid; }
    public String getClassname() { return classname; }
    public String getParentid() { return parentid; }

    /** The name, as the spinners show it. */
    @Override
    public String toString() { return classname; }
}
