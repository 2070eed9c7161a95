/*
 * Holds one inbox message's title, body and read time; extending ParcelableBean lets it travel in
 * an Intent.
 */
package javabean;

/**
 * A message of the user's inbox.
 */
public class MessageBean extends ParcelableBean {
    private String title;
    private String smsMsg;
    private String readTime;

    public String getTitle() { return title; }
    public String getSmsMsg() { return smsMsg; }
    public String getReadTime() { return readTime; }
}
