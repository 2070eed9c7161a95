package javabean;

/**
 * An advert: url is the image name under the advert base URL; clickip the goods id ("" = no link).
 */
public class AdBean {
    private String url;
    /**
     * Test for "" to find an advert without a link.
     */
    private String clickip;

    public String getUrl() { return url; }
    public String getClickip() { return clickip; }
}
