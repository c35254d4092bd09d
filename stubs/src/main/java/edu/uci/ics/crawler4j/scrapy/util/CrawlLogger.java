package edu.uci.ics.crawler4j.scrapy.util;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): the library's logger, on java.util.logging. */
public class CrawlLogger {

    public static void logMessage(Level level, String className, String methodName, Object[] args) {
        Logger.getLogger(className).logp(level, className, methodName, Arrays.toString(args));
    }
}
