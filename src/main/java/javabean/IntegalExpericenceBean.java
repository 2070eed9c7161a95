/*
 * Holds one entry of the points or experience log: when it was earned, its description, and the
 * score and experience amounts as text. Score has no setter, unlike the other three fields.
 */
package javabean;

/**
 * A points or experience record.
 */
public class IntegalExpericenceBean {
    private String gettime;
    private String describe;
    private String score;
    private String experience;

    public String getGettime() { return gettime; }
    public void setGettime(String gettime) { this.gettime = gettime; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
    public String getScore() { return score; }
    public String getExperience() { return experience; }
    public void setExperience(String experience) { this.experience = experience; }
}
