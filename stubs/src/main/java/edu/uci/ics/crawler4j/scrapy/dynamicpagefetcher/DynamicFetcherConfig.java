package edu.uci.ics.crawler4j.scrapy.dynamicpagefetcher;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): settings of the page renderer. */
public class DynamicFetcherConfig {

    private boolean isSeedUrl;

    public void setIsSeedUrl(boolean isSeedUrl) {
        this.isSeedUrl = isSeedUrl;
    }
}
