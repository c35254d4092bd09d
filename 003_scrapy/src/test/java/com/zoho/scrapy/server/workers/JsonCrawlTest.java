/*
 * Runs LDataWorker on JSON rows (URL '') against a local site that serves an access-token answer,
 * a worksheet of two cookies, and company pages. It also exercises CookieUtil: loading cookies
 * from the worksheet, handing out and disabling them, and reading the CSRF token. COOKIE_TABLE is
 * emptied before each test so that every test starts with no cookies.
 */
package com.zoho.scrapy.server.workers;

import static com.zoho.scrapy.server.TestDatabase.rows;
import static com.zoho.scrapy.server.workers.HtmlCrawlTest.work;
import static com.zoho.scrapy.server.workers.HtmlCrawlTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zoho.scrapy.server.TestDatabase;
import com.zoho.scrapy.server.util.CookieUtil;
import com.zoho.scrapy.server.util.ParserTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.web.WebStandIn;

/** The JSON crawl with cookies from the worksheet, through the web stand-in. */
public class JsonCrawlTest {

    /**
     * The escaping leaves \" inside the JSON string, so the stored cookie reads
     * JSESSIONID="ajax:101", with quotes, while the second record's cookie has none.
     */
    private static final String FIRST = "li_at=A1; JSESSIONID=\\\"ajax:101\\\"";
    private static WebStandIn site;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.create();
        Path root = Files.createTempDirectory("site");
        write(root.resolve("oauth.example/oauth/v2/token"), "{\"access_token\": \"token-1\"}");
        write(root.resolve("sheet.zoho.com/api/v2/crawler-cookies"),
                "{\"records\": [{\"cookie\": \"" + FIRST + "\"}, {\"cookie\": \"li_at=A2; JSESSIONID=ajax:102\"}], \"status\": \"success\"}");
        write(root.resolve("www.linkedin.com/voyager/api/voyagerOrganizationDashCompanies/31"), ParserTest.COMPANY_JSON);
        // a folder answers 403: the site turns every cookie away
        Files.createDirectories(root.resolve("www.linkedin.com/voyager/api/voyagerOrganizationDashCompanies/34"));
        site = WebStandIn.start(root);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        site.stop();
        TestDatabase.drop();
    }

    @Before
    public void noCookies() throws Exception {
        // A cookie left over from another test would change which cookie is used and how many are
        // counted.
        TestDatabase.execute("ldata_test3", "delete from \"COOKIE_TABLE\"");
    }

    @Test
    public void workerFetchesStoresAndParsesTheJson() throws Exception {
        TestDatabase.execute("ldata_test3", "insert into \"LDATA_TABLE\" (\"COMPANY_ID\", \"URL\", \"STATUS\") values (31, '', 1), (32, '', 1)");
        work(31, "");
        work(32, "");
        // A missing JSON page still ends at STATUS 2, unlike the HTML crawl, where a 404 ends at
        // STATUS 5.
        assertEquals(Arrays.asList("31|200|2", "32|404|2"), rows("select \"COMPANY_ID\", \"STATUS_CODE\", \"STATUS\" from \"LDATA_TABLE\" where \"COMPANY_ID\" in (31, 32) order by 1"));
        // Both worksheet cookies are stored and still active (STATUS 1), so a 404 does not disable
        // the cookie that was used.
        assertEquals("2", rows("select count(*) from \"COOKIE_TABLE\" where \"STATUS\" = 1").get(0));
        // The JSON is saved as LData/JSON/<id>.json under the user's home.
        assertTrue(Files.readString(Paths.get(System.getProperty("user.home"), "LData/JSON/31.json")).contains("urn:li:fsd_company:31"));
        assertEquals(Collections.singletonList("Acme|json"), rows("select org_name, filetype from \"LDATA_FINAL\" where orgid = '31'"));
    }

    @Test
    public void cookiesComeFromTheSheetAndABadOneMakesWayForTheNext() throws Exception {
        CookieUtil.getAndStoreCookieFromSheet();
        CookieUtil.getAndStoreCookieFromSheet();
        // Loading the worksheet twice leaves two active cookies, so cookies that are already
        // stored are not added again.
        assertEquals("2", rows("select count(*) from \"COOKIE_TABLE\" where \"STATUS\" = 1").get(0));
        String first = CookieUtil.getCookie();
        CookieUtil.updateCookie(first);
        String next = CookieUtil.getCookie();
        assertTrue(!next.equals(first));
        CookieUtil.updateCookie(next);
        // updateCookie takes a cookie out of use, so getCookie returns the other one next, and
        // null once both have been used up.
        assertNull(CookieUtil.getCookie());
        assertEquals("ajax:101", CookieUtil.getCSRFToken("li_at=A1; JSESSIONID=\"ajax:101\"", null));
        // The quotes around the JSESSIONID value are removed, and a cookie without JSESSIONID
        // yields null.
        assertNull(CookieUtil.getCSRFToken("li_at=A1", null));
        assertEquals("ajax:101", CookieUtil.getJSONHeaders("c", "ajax:101").get("csrf-token"));
    }

    @Test
    public void eachTurnedAwayCookieIsTriedOnceThenTheRowWaitsForNewOnes() throws Exception {
        TestDatabase.execute("ldata_test3", "insert into \"LDATA_TABLE\" (\"COMPANY_ID\", \"URL\", \"STATUS\") values (34, '', 1)");
        work(34, "");
        // Each of the two cookies is turned away once and then disabled (STATUS 0).
        assertEquals(Collections.singletonList("2"), rows("select count(*) from \"COOKIE_TABLE\" where \"STATUS\" = 0"));
        // With no cookie left, the row goes back to STATUS 3 to wait for new cookies instead of
        // failing.
        assertEquals(Collections.singletonList("3"), rows("select \"STATUS\" from \"LDATA_TABLE\" where \"COMPANY_ID\" = 34"));
    }

    @Test
    public void aCookieWithoutSessionIdSendsTheRowBack() throws Exception {
        TestDatabase.execute("ldata_test3", "insert into \"COOKIE_TABLE\" (\"COOKIE\", \"STATUS\") values ('li_at=A3', 1)");
        TestDatabase.execute("ldata_test3", "insert into \"LDATA_TABLE\" (\"COMPANY_ID\", \"URL\", \"STATUS\") values (33, '', 1)");
        // The only cookie lacks JSESSIONID, so no CSRF token can be read from it.
        work(33, "");
        assertEquals(Collections.singletonList("3"), rows("select \"STATUS\" from \"LDATA_TABLE\" where \"COMPANY_ID\" = 33"));
        // That cookie is disabled, and the row returns to STATUS 3.
        assertEquals(Collections.singletonList("0"), rows("select \"STATUS\" from \"COOKIE_TABLE\" where \"COOKIE\" = 'li_at=A3'"));
    }
}
