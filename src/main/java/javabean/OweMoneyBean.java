/*
 * Holds the brokerage totals as text: overall amount, amount drawn and remaining balance, all
 * read-only.
 */
package javabean;

/**
 * The brokerage summary.
 */
public class OweMoneyBean {
    private String amount;
    private String drawmoney;
    private String balance;

    public String getAmount() { return amount; }
    public String getDrawmoney() { return drawmoney; }
    public String getBalance() { return balance; }
}
