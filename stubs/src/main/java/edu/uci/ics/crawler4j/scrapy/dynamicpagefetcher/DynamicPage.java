package edu.uci.ics.crawler4j.scrapy.dynamicpagefetcher;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): a page as the renderer gives it. */
public class DynamicPage {

    private int statusCode;
    private String html;
    private String contentType;

    public int getStatusCode() {
        return statusCode;
    }

    public String getHtml() {
        return html;
    }

    public String getContentType() {
        return contentType;
    }
}
