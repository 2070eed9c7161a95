package javabean;

/**
 * A brokerage record of a promoted user.
 */
public class OweMoneyListBean {
    private String username;
    /**
     * dateline and brokerage are kept as plain strings, unparsed in this class.
     */
    private String dateline;
    private String brokerage;

    public String getUsername() { return username; }
    public String getDateline() { return dateline; }
    public String getBrokerage() { return brokerage; }
}
