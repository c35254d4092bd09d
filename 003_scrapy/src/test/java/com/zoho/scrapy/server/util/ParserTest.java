/*
 * Checks that JsonParser and HtmlParser turn a company page into one LDATA_FINAL row in the test
 * database, and that a JSON document with a bad entity URN goes to Exception.txt under
 * LDataScraper.filepath instead. JSON fields come from the data object, and the parser resolves
 * many of them through the included array by URN. Each test writes its own orgid (31 and 32, 33,
 * 34), so the tests do not read each other's rows.
 */
package com.zoho.scrapy.server.util;

import static com.zoho.scrapy.server.TestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.scrapy.server.TestDatabase;
import com.zoho.scrapy.server.crawler.process.model.LDataModel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ParserTest {

    /**
     * The data object points into included by URN: industryUrns and industryV2Urns to Industry
     * names, followingStateUrn to a follower count, and *similarOrganizations to a collection
     * whose elements lead to a Company url. JsonCrawlTest serves this same text as company 31. The
     * \n and \r in description are there to show they are removed.
     */
    public static final String COMPANY_JSON = "{\"data\": {\"name\": \"Acme\", \"entityUrn\": \"urn:li:fsd_company:31\", \"websiteUrl\": \"https://acme.example\","
            + " \"industryUrns\": [\"urn:li:fsd_industry:4\"], \"industryV2Urns\": [\"urn:li:fsd_industry:4\", \"urn:li:fsd_industry:6\"],"
            + " \"followingStateUrn\": \"urn:li:fsd_followingState:31\", \"employeeCountRange\": {\"start\": 11, \"end\": 50},"
            + " \"foundedOn\": {\"year\": 2001}, \"description\": \"Makes\\nthings\\r\", \"specialities\": [\"tools\", \"parts\"],"
            + " \"headquarter\": {\"headquarter\": true, \"address\": {\"line1\": \"1 Main St\", \"city\": \"Pune\", \"country\": \"IN\"}},"
            + " \"groupedLocations\": [{\"headquarter\": false, \"locations\": [{\"address\": {\"city\": \"Oslo\"}}]}],"
            + " \"url\": \"https://www.linkedin.com/company/acme\", \"*similarOrganizations\": \"urn:li:collectionResponse:1\"},"
            + " \"included\": [{\"$type\": \"com.linkedin.voyager.dash.common.Industry\", \"entityUrn\": \"urn:li:fsd_industry:4\", \"name\": \"Software\"},"
            + " {\"$type\": \"com.linkedin.voyager.dash.common.Industry\", \"entityUrn\": \"urn:li:fsd_industry:6\", \"name\": \"Hardware\"},"
            + " {\"$type\": \"com.linkedin.voyager.dash.feed.FollowingState\", \"entityUrn\": \"urn:li:fsd_followingState:31\", \"followerCount\": 1234},"
            + " {\"$type\": \"com.linkedin.restli.common.CollectionResponse\", \"entityUrn\": \"urn:li:collectionResponse:1\", \"*elements\": [\"urn:li:fsd_company:41\"]},"
            + " {\"$type\": \"com.linkedin.voyager.dash.organization.Company\", \"entityUrn\": \"urn:li:fsd_company:41\", \"url\": \"https://www.linkedin.com/company/beta\"}]}";

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.create();
        // Exception.txt is written into this directory, so it has to exist before a parse fails.
        Files.createDirectories(Paths.get(LDataScraper.filepath));
    }

    @AfterClass
    public static void tearDown() throws Exception {
        TestDatabase.drop();
    }

    /**
     * The model carries only the id and URN, which is all the parsers are given here.
     */
    static LDataModel model(long id, String urn) {
        LDataModel model = new LDataModel();
        model.setLINKEDIN_ID(id);
        model.setLINKEDIN_URN(urn);
        return model;
    }

    /**
     * The orgid is compared as text. get(0) throws if no row exists, so each caller also proves
     * the row was stored.
     */
    static String column(long orgid, String column) throws Exception {
        return rows("select \"" + column + "\" from \"LDATA_FINAL\" where orgid = '" + orgid + "'").get(0);
    }

    @Test
    public void jsonFieldsFollowTheParsersRules() throws Exception {
        JsonParser.parseJSON(new JSONObject(COMPANY_JSON), model(31, null));
        JsonParser.parseJSON(new JSONObject(COMPANY_JSON), model(31, null));
        // After two parses of the same document there is still one row, so a repeat store does not
        // add a duplicate.
        assertEquals(Collections.singletonList("Acme|json"), rows("select org_name, filetype from \"LDATA_FINAL\" where orgid = '31'"));
        // Industry is a JSON object keyed by the source array name, and its value is the included
        // names joined by ":". For example, industryV2Urns [4, 6] becomes "Software:Hardware".
        assertTrue(new JSONObject("{\"industryUrns\":\"Software\",\"industryV2Urns\":\"Software:Hardware\"}").similar(new JSONObject(column(31, "industry"))));
        // employeeCountRange {start 11, end 50} is joined as "11-50".
        assertEquals("11-50", column(31, "no_of_employees"));
        assertEquals("2001", column(31, "founding_year"));
        // "Makes\nthings\r" becomes "Makesthings": line breaks are dropped, not turned into
        // spaces.
        assertEquals("Makesthings", column(31, "description"));
        assertEquals("1234", column(31, "followerCount"));
        JSONObject headquarter = new JSONObject(column(31, "headquarter"));
        assertTrue(headquarter.getBoolean("headquarter"));
        // The headquarter's address is stored as a string holding a JSON object, and its "ID"
        // joins line1, city and country with ", ".
        assertEquals("1 Main St, Pune, IN", new JSONObject(headquarter.getString("address")).getString("ID"));
        // groupedLocations become an array in the address column, and each entry keeps its
        // headquarter flag and an address string shaped like the headquarter's.
        JSONObject address = new JSONArray(column(31, "address")).getJSONObject(0);
        assertEquals("Oslo", new JSONObject(address.getString("address")).getString("ID"));
        assertEquals(false, address.getBoolean("headquarter"));
        // Each similar page gets orgid "41" from the end of the company URN, plus that company's
        // url.
        assertTrue(new JSONArray("[{\"orgid\":\"41\",\"linkedinUrl\":\"https://www.linkedin.com/company/beta\"}]").similar(new JSONArray(column(31, "similar_pages"))));

        // foundedOn is given as a bare number rather than a {year} object. The ":31\"" replace
        // moves the company and following-state URNs, in both data and included, to 32, so the
        // links still resolve.
        JsonParser.parseJSON(new JSONObject(COMPANY_JSON.replace("{\"year\": 2001}", "1999").replace(":31\"", ":32\"")), model(32, null));
        assertEquals("1999", column(32, "founding_year"));
    }

    @Test
    public void aBadEntityUrnIsWrittenToTheExceptionFile() throws Exception {
        Path exceptions = Paths.get(LDataScraper.filepath, "Exception.txt");
        // The file is deleted first so that it holds only this parse's line.
        Files.deleteIfExists(exceptions);
        JsonParser.parseJSON(new JSONObject(COMPANY_JSON.replace("fsd_company:31", "fsd_company:x31")), model(33, null));
        assertEquals(Collections.singletonList("33"), Files.readAllLines(exceptions));
        // A non-numeric company id ("x31") stores no row, and the model's id 33 is the single line
        // appended to Exception.txt.
        assertEquals(Collections.singletonList("0"), rows("select count(*) from \"LDATA_FINAL\" where orgid = '33'"));
    }

    @Test
    public void htmlPageFieldsAreStoredOnce() throws Exception {
        // The page has the name in h1, followers as "1,234", an about section of dt/dd pairs, and
        // a similar-page link carrying a query string.
        String html = "<html><body><h1>Acme Corp</h1><p>1,234 followers</p><section class=\"about\"><p>Makes things.</p><dl>"
                + "<dt>Website</dt><dd><a href=\"https://acme.example\">acme.example</a></dd><dt>Industry</dt><dd>Software</dd>"
                + "<dt>Company size</dt><dd>11-50 employees</dd><dt>Headquarters</dt><dd>Pune, IN</dd><dt>Type</dt><dd>Privately Held</dd>"
                + "<dt>Founded</dt><dd>2001</dd><dt>Specialties</dt><dd>tools, parts</dd></dl></section>"
                + "<a href=\"https://www.linkedin.com/company/beta?trk=similar-pages\">Beta</a></body></html>";
        HtmlParser.parseHtml(html, model(34, "acme"));
        HtmlParser.parseHtml(html, model(34, "acme"));
        // The comma is stripped from "1,234", " employees" is cut from "11-50 employees", and the
        // website is taken from the link's href, not its text.
        assertEquals(Collections.singletonList("Acme Corp|Makes things.|https://acme.example|Software|11-50|Pune, IN|Privately Held|2001|tools, parts|1234|html"),
                rows("select org_name, description, website, industry, no_of_employees, headquarter, orgtype, founding_year, specialities,"
                        + " \"followerCount\", filetype from \"LDATA_FINAL\" where orgid = '34'"));
        // linkedinUrl is built from the model's URN ("acme"), not read from the page.
        assertEquals("https://www.linkedin.com/organization-guest/company/acme", column(34, "linkedinUrl"));
        // The query string is dropped from the similar-page link, and HTML entries carry no orgid.
        assertEquals("[{\"linkedinUrl\":\"https://www.linkedin.com/company/beta\"}]", column(34, "similar_pages"));
    }
}
