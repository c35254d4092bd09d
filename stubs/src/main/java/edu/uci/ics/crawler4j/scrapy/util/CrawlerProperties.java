package edu.uci.ics.crawler4j.scrapy.util;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): the library's settings (-Dsplash.max.connection, 1 unless set). */
public class CrawlerProperties {

    private static final CrawlerProperties INSTANCE = new CrawlerProperties();

    public final int splashMaxConnection = Integer.getInteger("splash.max.connection", 1);

    public static CrawlerProperties getInstance() {
        return INSTANCE;
    }
}
