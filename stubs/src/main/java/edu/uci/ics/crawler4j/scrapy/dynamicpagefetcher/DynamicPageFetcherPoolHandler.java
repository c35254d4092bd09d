package edu.uci.ics.crawler4j.scrapy.dynamicpagefetcher;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): the pool of renderer connections (see DynamicPageFetcher). */
public class DynamicPageFetcherPoolHandler {

    private static int maxConnections;

    public static void initialize(int connections) {
        maxConnections = connections;
    }

    public static DynamicPageFetcher getPageFetcher() {
        return new DynamicPageFetcher();
    }

    public static void returnPageFetcher(DynamicPageFetcher fetcher) {
    }
}
