package edu.uci.ics.crawler4j.scrapy.dynamicpagefetcher;

/**
 * Stand-in for the modified crawler library the code was built on (the published one lacks members it calls). The renderer behind it (a headless browser service) is not rebuilt: this plain stand-in
 * renders nothing, so getPage gives null and the caller records the page as not rendered.
 */
public class DynamicPageFetcher {

    public void setConfig(DynamicFetcherConfig config) {
    }

    public DynamicPage getPage(String url, int maxDownloadSize, String label) {
        return null;
    }
}
