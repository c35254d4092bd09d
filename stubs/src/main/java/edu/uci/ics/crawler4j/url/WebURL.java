package edu.uci.ics.crawler4j.url;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): the URL of a page to fetch. */
public class WebURL {

    private String url;
    private boolean isDynamic;
    private String label;

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public String getLabel() {
        return label;
    }
}
