/*
 * Runs LDataWorker on HTML rows against a local site that WebStandIn serves from a temp folder,
 * where each file sits at host/path. It also checks how ConnectionUtil.getStaticPage follows
 * redirects and turns failures into status codes, and how PageFetch handles JSON and HTML content.
 * The work and write helpers are also used by JsonCrawlTest.
 */
package com.zoho.scrapy.server.workers;

import static com.zoho.scrapy.server.TestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zoho.scrapy.common.redis.util.RedisUtil;
import com.zoho.scrapy.server.TestDatabase;
import com.zoho.scrapy.server.crawler.process.model.LDataModel;
import com.zoho.scrapy.server.crawler.process.util.FunnelProcessUtil;
import com.zoho.scrapy.server.crawler.zerodepth.ConnectionUtil;
import com.zoho.scrapy.server.crawler.zerodepth.PageFetch;

import edu.uci.ics.crawler4j.crawler.CrawlConfig;
import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.parser.HtmlParseData;
import edu.uci.ics.crawler4j.url.WebURL;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.web.WebStandIn;

/** The HTML crawl through the proxy stand-in, and the fetch rules it rests on. */
public class HtmlCrawlTest {

    private static WebStandIn site;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.create();
        Path root = Files.createTempDirectory("site");
        // File paths mirror the URLs the crawl requests: the guest page for 'acme', one JSON API
        // answer, and a plain company page.
        write(root.resolve("www.linkedin.com/organization-guest/company/acme"), "<html><body><h1>Acme Corp</h1><p>77 followers</p></body></html>");
        write(root.resolve("www.linkedin.com/voyager/api/voyagerOrganizationDashCompanies/51"), "{\"data\": {}}");
        write(root.resolve("www.linkedin.com/company/acme"), "<html><body><h1>Acme</h1></body></html>");
        site = WebStandIn.start(root);
        // The funnel list is loaded and its count is cleared, so the worker is not refused a slot
        // left over from another run.
        FunnelProcessUtil.initializeFunnelUrlsFromFile();
        RedisUtil.deleteKeyFromRedis("linkedin.com", 0);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        site.stop();
        RedisUtil.deleteKeyFromRedis("linkedin.com", 0);
        TestDatabase.drop();
    }

    /** A file of the stand-in's site, with its folders. */
    static void write(Path file, String content) throws Exception {
        Files.createDirectories(file.getParent());
        // Writing a list adds a line separator after the content, so readers of the served body
        // may need to trim it.
        Files.write(file, Collections.singletonList(content));
    }

    /**
     * The worker runs on the calling thread, so the rows and files it writes can be checked as
     * soon as this returns.
     */
    static void work(long id, String url) throws Exception {
        LDataModel model = new LDataModel();
        model.setLINKEDIN_ID(id);
        model.setLINKEDIN_URN(url);
        new LDataWorker(model).runWorker();
    }

    @Test
    public void workerStoresAPageAndMarksAMissingOneFailed() throws Exception {
        // Both rows start at STATUS 1, the state a picked row is left in.
        TestDatabase.execute("ldata_test3", "insert into \"LDATA_TABLE\" (\"COMPANY_ID\", \"URL\", \"STATUS\") values (41, 'acme', 1), (42, 'nowhere', 1)");
        work(41, "acme");
        work(42, "nowhere");
        // A page that is found gets status code 200 and STATUS 2. A missing page gets 404 and
        // STATUS 5 (failure).
        assertEquals(Arrays.asList("41|200|2", "42|404|5"), rows("select \"COMPANY_ID\", \"STATUS_CODE\", \"STATUS\" from \"LDATA_TABLE\" order by 1"));
        // The raw page is saved as LData/HTML/<id>.html under the user's home.
        assertTrue(Files.readString(Paths.get(System.getProperty("user.home"), "LData/HTML/41.html")).contains("<h1>Acme Corp</h1>"));
        // Only the page that was found produces a parsed row.
        assertEquals(Collections.singletonList("Acme Corp|77|html"), rows("select org_name, \"followerCount\", filetype from \"LDATA_FINAL\""));
        // The counter is back at 0 after both workers, so each worker released the funnel slot it
        // took.
        assertEquals("0", RedisUtil.getFromRedis("linkedin.com", 0));
    }

    @Test
    public void staticFetchFollowsRedirectsUpToTheLimitAndMapsConnectFailures() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/final")) {
                byte[] body = "<html>done</html>".getBytes();
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // /moved redirects once to /final, and any other path redirects to /loop, which
                // redirects to itself without end. A length of -1 sends no body.
                exchange.getResponseHeaders().set("Location", path.equals("/moved") ? "/final" : "/loop");
                exchange.sendResponseHeaders(302, -1);
            }
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            Page moved = fetch(base + "/moved");
            assertEquals(200, moved.getStatusCode());
            // The redirected URL list holds the absolute final address, resolved from the relative
            // Location header.
            assertEquals(Collections.singletonList(base + "/final"), moved.getRedirectedUrls());
            assertEquals("<html>done</html>", new String(moved.getContentData()));
            // A redirect chain that never ends stops at the limit and gives status code 10, a code
            // of ConnectionUtil's own and not an HTTP status.
            assertEquals(10, fetch(base + "/loop").getStatusCode());
        } finally {
            server.stop(0);
        }
        assertEquals(12, fetch("http://no-such-host.invalid/").getStatusCode());
        // A host that cannot be resolved and a port with no listener both give status code 12.
        assertEquals(12, fetch("http://localhost:1/").getStatusCode());
    }

    private static Page fetch(String url) {
        WebURL webURL = new WebURL();
        webURL.setURL(url);
        Page page = new Page(webURL);
        ConnectionUtil connection = new ConnectionUtil(new CrawlConfig());
        // Only the URL is set, and the other two arguments are passed as null and -1. The
        // connection is closed after a single fetch.
        connection.getStaticPage(page, null, -1);
        connection.close();
        return page;
    }

    @Test
    public void outsideTheGuestPagesJsonIsKeptAsRawContentAndHtmlIsParsed() throws Exception {
        CrawlConfig config = new CrawlConfig();
        // With a proxy host set, both fetches below are answered with the files written in setUp.
        config.setProxyHost("p.webshare.io");
        Page page = PageFetch.fetchPage("https://www.linkedin.com/voyager/api/voyagerOrganizationDashCompanies/51?x=1", false, config, null);
        assertEquals(200, page.getStatusCode());
        // A URL outside the guest pages is reported as "application/pdf", even though the body is
        // JSON, and no parse data is made.
        assertEquals("application/pdf", page.getContentType());
        assertNull(page.getParseData());
        // The bytes are kept as they were served, and trim removes the line separator that write
        // added.
        assertEquals("{\"data\": {}}", new String(page.getContentData()).trim());

        Page html = PageFetch.fetchPage("https://www.linkedin.com/company/acme", false, config, null);
        assertTrue(html.getContentType().startsWith("text/html"));
        // A company page is parsed as HTML, and its markup is available through HtmlParseData.
        assertTrue(((HtmlParseData) html.getParseData()).getHtml().contains("<h1>Acme</h1>"));
    }
}
