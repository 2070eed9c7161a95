/*
 * Holds an account name with two category texts, each readable and settable; add can only be read,
 * since no setter for it exists here.
 */
package javabean;

/**
 * A bound Taobao account with its two categories.
 */
public class BindCategoryBean extends ParcelableBean {
    private String account;
    private String category1;
    private String category2;
    /**
     * Stays false unless something outside this class assigns it.
     */
    private boolean add;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getCategory1() { return category1; }
    public void setCategory1(String category1) { this.category1 = category1; }
    public String getCategory2() { return category2; }
    public void setCategory2(String category2) { this.category2 = category2; }
    public boolean isAdd() { return add; }
}
