/*
 * Gives static access to the host's two Persistence beans and to one CrawlerProcessAPIImpl. The
 * beans are looked up by name through BeanUtil on each call; the API object is made when the class
 * loads and is shared by every caller.
 */
package com.zoho.scrapy.server.util;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.Persistence;
import com.zoho.scrapy.server.api.CrawlerProcessAPI;
import com.zoho.scrapy.server.internal.CrawlerProcessAPIImpl;

/**
 * Looks up the host's persistence beans and hands out the crawler process API.
 */
public class APILookupUtil {

    private static final CrawlerProcessAPI CRAWLER_PROCESS_API = new CrawlerProcessAPIImpl();

    public static Persistence getPersistenceLite() throws Exception {
        // The lookup result is cast, so a bean of another type fails here with a
        // ClassCastException.
        return (Persistence) BeanUtil.lookup("PersistenceLite");
    }

    public static Persistence getAuditdbPersistenceLite() throws Exception {
        return (Persistence) BeanUtil.lookup("AuditdbPersistenceLite");
    }

    public static CrawlerProcessAPI getCrawlerProcessAPI() {
        return CRAWLER_PROCESS_API;
    }
}
