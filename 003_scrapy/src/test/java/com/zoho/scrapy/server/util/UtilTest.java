/*
 * Exercises ScrapyUtil's domain helpers, LDataScraper.createtable, and FunnelProcessUtil's
 * per-domain admission count kept in Redis database 0. The funnel test clears its Redis key before
 * and after use so that counts from other runs cannot change the result.
 */
package com.zoho.scrapy.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zoho.scrapy.common.redis.util.RedisUtil;
import com.zoho.scrapy.server.TestDatabase;
import com.zoho.scrapy.server.crawler.process.util.FunnelProcessUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UtilTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.create();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        TestDatabase.drop();
    }

    @Test
    public void domainHelpersSplitOffThePublicSuffix() {
        assertEquals("example.co.uk", ScrapyUtil.getUrlDomain("https://www.example.co.uk/about"));
        assertEquals("www", ScrapyUtil.getUrlSubDomain("https://www.example.co.uk/about"));
        // A host without a scheme is accepted, and two extra labels stay together as the
        // subdomain.
        assertEquals("example.com", ScrapyUtil.getUrlDomain("a.b.example.com"));
        assertEquals("a.b", ScrapyUtil.getUrlSubDomain("a.b.example.com"));
        assertFalse(ScrapyUtil.hasUrlSubDomain("https://example.org"));
        assertEquals("linkedin.com", ScrapyUtil.getDomainWithoutWWW("https://www.linkedin.com/organization-guest/company/acme"));
    }

    @Test
    public void createtableMakesTheCitextTable() throws Exception {
        // This checks whether ldatanew already exists in the ldata database, so that the test only
        // drops a table it created itself.
        boolean existed;
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/ldata");
             ResultSet rs = conn.getMetaData().getTables(null, null, "ldatanew", null)) {
            existed = rs.next();
        }
        // createtable also makes the table in the test database, and all 25 columns there have the
        // citext type.
        LDataScraper.createtable();
        // made in ldata, and again through the host's relational API (here the tests' database)
        assertEquals(Collections.singletonList("citext|citext|25"), TestDatabase.rows(
                "select min(udt_name), max(udt_name), count(*) from information_schema.columns where table_name = 'ldatanew'"));
        if (!existed) {
            TestDatabase.execute("ldata", "drop table ldatanew");
        }
    }

    @Test
    public void funnelAdmitsUpToItsCount() throws Exception {
        // The funnel domains are loaded from the file, and the key is deleted so the count starts
        // from zero.
        FunnelProcessUtil.initializeFunnelUrlsFromFile();
        RedisUtil.deleteKeyFromRedis("linkedin.com", 0);
        try {
            for (int i = 0; i < 5; i++) {
                assertTrue(FunnelProcessUtil.canBeFunneled("linkedin.com"));
            }
            // The loaded limit for this domain admits five at once, and the sixth request is
            // refused.
            assertFalse(FunnelProcessUtil.canBeFunneled("linkedin.com"));
            // Removing one process frees one slot, so the next request is admitted.
            FunnelProcessUtil.removeFunnelProcess("linkedin.com");
            assertTrue(FunnelProcessUtil.canBeFunneled("linkedin.com"));
            // A domain that is not in the funnel list is admitted without a count.
            assertTrue(FunnelProcessUtil.canBeFunneled("example.org"));
        } finally {
            RedisUtil.deleteKeyFromRedis("linkedin.com", 0);
        }
    }
}
