/*
 * Holds the buyer's profile summary as text: name and avatar, level, experience and points,
 * spending and cost totals, returned and pending money, unread message count and last sign date.
 * The class doc says which of these carry numbers, so callers must parse them before doing any
 * arithmetic.
 */
package javabean;

/**
 * The buyer's account summary; grader and unReadCount hold numbers, lastSignDate epoch ms.
 */
public class PersonalInfoBean {
    private String username;
    private String img;
    private String grader;
    private String experience;
    private String score;
    private String totalPrice;
    private String totalCostMoney;
    private String backMoney;
    private String pendingMoney;
    private String unReadCount;
    private String lastSignDate;

    public String getUsername() { return username; }
    public String getImg() { return img; }
    public String getGrader() { return grader; }
    public String getExperience() { return experience; }
    public String getScore() { return score; }
    public String getTotalPrice() { return totalPrice; }
    public String getTotalCostMoney() { return totalCostMoney; }
    public String getBackMoney() { return backMoney; }
    public String getPendingMoney() { return pendingMoney; }
    public String getUnReadCount() { return unReadCount; }
    public String getLastSignDate() { return lastSignDate; }
}
