package javabean;

/**
 * A complaint in the list; tousername is "" for a received one; state 0-3.
 */
public class ComplainListBean extends ParcelableBean {
    private String id;
    private String lastdate;
    private String appealusername;
    private String tousername;
    /**
     * state is an int code from 0 to 3. tousername is "" rather than null for a received
     * complaint.
     */
    private int state;

    public String getId() { return id; }
    public String getLastdate() { return lastdate; }
    public String getAppealusername() { return appealusername; }
    public String getTousername() { return tousername; }
    public int getState() { return state; }
}
