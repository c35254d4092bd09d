/*
 * Checks CrawlerProcessAPIImpl against a freshly built test database seeded with three LDATA_TABLE
 * rows. One test takes rows that wait for HTML or JSON crawling, and the other changes a row's
 * status code and process state by company id. The seed is shared by both tests, but they touch
 * disjoint rows (21 and 22 versus 23), so either order passes.
 */
package com.zoho.scrapy.server.internal;

import static com.zoho.scrapy.server.TestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zoho.scrapy.server.TestDatabase;
import com.zoho.scrapy.server.crawler.process.model.LDataModel;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CrawlerProcessAPIImplTest {

    private final CrawlerProcessAPIImpl api = new CrawlerProcessAPIImpl();

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.create();
        // Rows 21 (URL 'acme') and 22 (URL null) are at STATUS 3 and can be picked, while row 23
        // is at STATUS 2 and never is.
        TestDatabase.execute("ldata_test3", "insert into \"LDATA_TABLE\" (\"COMPANY_ID\", \"URL\", \"STATUS\") values (21, 'acme', 3), (22, null, 3), (23, 'beta', 2)");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        TestDatabase.drop();
    }

    @Test
    public void picksMarkTheRowProcessing() throws Exception {
        LDataModel html = api.getLDataForHTMLCrawling();
        assertEquals(21, html.getLINKEDIN_ID());
        assertEquals("acme", html.getLINKEDIN_URN());
        // Row 22 is still at STATUS 3 here, yet the HTML pick returns null, so that pick skips a
        // row without a URL; row 21 is gone because the first pick moved it off 3.
        assertNull(api.getLDataForHTMLCrawling());

        LDataModel json = api.getLDataForJSONCrawling();
        assertEquals(22, json.getLINKEDIN_ID());
        assertNull(json.getLINKEDIN_URN());
        assertNull(api.getLDataForJSONCrawling());
        // Each picked row is left at STATUS 1, and row 23 is filtered out because the other test
        // may change it.
        assertEquals(Arrays.asList("21|1", "22|1"), rows("select \"COMPANY_ID\", \"STATUS\" from \"LDATA_TABLE\" where \"COMPANY_ID\" < 23 order by 1"));
    }

    @Test
    public void updatesChangeOnlyTheMatchingRow() throws Exception {
        api.updateLDataStatus(23, 404);
        api.updateLDataProcess(23, CrawlerProcessAPIImpl.FAILURE);
        // Company 99 has no row, so this call changes nothing and raises nothing.
        api.updateLDataProcess(99, CrawlerProcessAPIImpl.FAILURE);
        assertEquals(Arrays.asList("21|null", "22|null", "23|404"), rows("select \"COMPANY_ID\", \"STATUS_CODE\" from \"LDATA_TABLE\" order by 1"));
        // updateLDataProcess with FAILURE writes STATUS 5.
        assertEquals(Arrays.asList("5"), rows("select \"STATUS\" from \"LDATA_TABLE\" where \"COMPANY_ID\" = 23"));
    }
}
