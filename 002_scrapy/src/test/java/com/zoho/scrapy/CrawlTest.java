/*
 * Runs the crawler's PopulateDBSync, QueueFeed and Worker against ldata_test, which TestDatabase
 * makes for this class and drops after it. Pages are served by WebStandIn from files under
 * siteRoot. A served file's path is the request's host followed by its path, so a test writes the
 * page that a Worker will fetch before it calls work. Config's static fields are shared by all
 * tests: setUp points dataSavePath and errorLogFile at a temporary folder, and the worker test
 * moves them to a new one that later tests keep using.
 */
package com.zoho.scrapy;

import static com.zoho.scrapy.TestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.web.WebStandIn;

/** The crawl's parts on the tests' own database, with the web stand-in as the company site. */
public class CrawlTest {

    /**
     * Started once for the class; files written under siteRoot as host/path are the pages it
     * answers.
     */
    private static WebStandIn site;
    private static Path siteRoot;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.create();
        Path data = Files.createTempDirectory("crawl");
        // Config paths are built by concatenation, so the folder keeps its trailing slash.
        Config.dataSavePath = data + "/";
        Config.errorLogFile = data + "/errorLog.txt";
        siteRoot = Files.createTempDirectory("site");
        site = WebStandIn.start(siteRoot);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        site.stop();
        TestDatabase.drop();
    }

    static void populate(String... lines) throws Exception {
        Path names = Files.createTempFile("names", ".txt");
        Files.write(names, Arrays.asList(lines));
        // Set on every load, since Config is static and shared with the other test classes.
        Config.forceInsertInToDB = true;
        new PopulateDBSync(names.toString()).populate();
    }

    /** Loads the name and runs a Worker on its row, as Main hands it on; gives the row's id. */
    static String work(String name) throws Exception {
        populate(name);
        // Takes the id of the row just loaded; the name is written into the query as a literal.
        String id = rows("select id from lcmpydb where cmpy = '" + name + "'").get(0);
        HashMap<String, String> row = new HashMap<>();
        row.put("id", id);
        row.put("name", name);
        // run is called on this thread, so the row is finished before work returns.
        new Worker(row).run();
        return id;
    }

    @Test
    public void populateSkipsDuplicatesAndFlushesTheRemainder() throws Exception {
        List<String> lines = new ArrayList<>();
        // The list holds 1003 distinct names plus a second load7. A count of 1003, all at status 2
        // and retry 0, shows that the repeat was skipped and that the tail of the list was written
        // too.
        for (int i = 0; i < 1003; i++) {
            lines.add("company/load" + i);
        }
        lines.add("company/load7");
        populate(lines.toArray(new String[0]));
        assertEquals(Collections.singletonList("1003"), rows("select count(*) from lcmpydb where cmpy like 'company/load%' and status = 2 and retry = 0"));
    }

    @Test
    public void queueFeedMarksQueuedRowsAndRequeuesLeftovers() throws Exception {
        // Uses if not exists because populate may already have made the table; the delete clears
        // rows left by other tests.
        TestDatabase.execute("ldata_test", "create table if not exists lcmpydb(id BIGSERIAL PRIMARY KEY, cmpy TEXT UNIQUE, statuscode SMALLINT, started BIGINT, ended BIGINT, retry SMALLINT, status SMALLINT)");
        TestDatabase.execute("ldata_test", "delete from lcmpydb");
        // Only the status 1 row and the status 2 rows with code 0 or 500 are expected in the
        // queue; the 404 row and the finished status 0 row are not.
        TestDatabase.execute("ldata_test", "insert into lcmpydb values (DEFAULT,'company/left',0,0,0,0,1), (DEFAULT,'company/fresh',0,0,0,0,2),"
                + " (DEFAULT,'company/retry',500,0,0,1,2), (DEFAULT,'company/gone',404,0,0,1,2), (DEFAULT,'company/done',200,1,2,1,0)");
        ConcurrentLinkedQueue<HashMap<String, String>> queue = new ConcurrentLinkedQueue<>();
        Thread feed = new Thread(new QueueFeed(queue));
        feed.setDaemon(true);
        feed.start();
        // Waits at most 50 × 100 ms, five seconds, for the three expected rows.
        for (int i = 0; i < 50 && queue.size() < 3; i++) {
            Thread.sleep(100);
        }
        List<String> names = new ArrayList<>();
        queue.forEach(q -> names.add(q.get("name")));
        // The queue's order is not part of the check, so the names are sorted.
        Collections.sort(names);
        assertEquals(Arrays.asList("company/fresh", "company/left", "company/retry"), names);
        // Queued rows now hold status 1, while gone keeps 2 and done keeps 0.
        assertEquals(Arrays.asList("company/done|0", "company/fresh|1", "company/gone|2", "company/left|1", "company/retry|1"),
                rows("select cmpy, status from lcmpydb order by cmpy"));
        // the feed polls until its connection fails
        TestDatabase.execute("ldata_test", "select pg_terminate_backend(pid) from pg_stat_activity where datname = 'ldata_test' and pid <> pg_backend_pid()");
        // Waits up to five seconds for the feed to end once its backend is terminated.
        feed.join(5000);
    }

    @Test
    public void workerSavesA200PageAndItsSimilarPages() throws Exception {
        // the program's own layout: the error log in a batch folder of a data folder not made yet
        Config.dataSavePath = Files.createTempDirectory("crawl") + "/new/";
        Config.errorLogFile = Config.dataSavePath + "batch" + Config.batchNo + "/errorLog.txt";
        // The guest page path for company/acme; the Worker's request is answered from this file.
        Path page = siteRoot.resolve("www.linkedin.com/organization-guest/company/acme");
        Files.createDirectories(page.getParent());
        // Three similar-page links: a company, a person under /in/ and a school.
        Files.write(page, Arrays.asList("<html><body><h1>Acme</h1>",
                "<a href=\"https://www.linkedin.com/company/beta?trk=similar-pages\">Beta</a>",
                "<a href=\"https://www.linkedin.com/in/somebody?trk=similar-pages\">Somebody</a>",
                "<a href=\"https://www.linkedin.com/school/gamma?trk=similar-pages\">Gamma</a></body></html>"));
        String id = work("company/acme");

        // The page is saved under batch<batchNo>/data, named after the last segment of the name.
        assertTrue(Files.readString(Path.of(Config.dataSavePath, "batch" + Config.batchNo, "data", "acme.html")).contains("<h1>Acme</h1>"));
        // Only the company and school links are stored, without their query string, each with the
        // Java hashCode of its name; the /in/ link goes to the error log instead.
        assertEquals(Arrays.asList("company/beta|" + "company/beta".hashCode(), "school/gamma|" + "school/gamma".hashCode()),
                rows("select cmpy, hashcode from similarcmpy order by cmpy"));
        // A 200 leaves statuscode 200, status 0 and retry 1.
        assertEquals(Collections.singletonList("200|0|1"), rows("select statuscode, status, retry from lcmpydb where id = " + id));
        // PostgreSQL returns a true boolean as t.
        assertEquals(Collections.singletonList("t"), rows("select started > 0 and ended >= started from lcmpydb where id = " + id));
        assertTrue(Files.readString(Path.of(Config.errorLogFile)).contains("Not in struct  https://www.linkedin.com/in/somebody\n"));
    }

    @Test
    public void workerRecordsA404() throws Exception {
        // No file exists for this name, so the row ends with statuscode 404, status 2 and retry 1.
        String id = work("company/missing");
        assertEquals(Collections.singletonList("404|2|1"), rows("select statuscode, status, retry from lcmpydb where id = " + id));
    }

    @Test
    public void workerSavesAFullLinkUnderTheNameAtItsEnd() throws Exception {
        // A full link is fetched at its own path, not the guest path, and is saved under its last
        // segment, zeta.
        Path page = siteRoot.resolve("www.linkedin.com/company/zeta");
        Files.createDirectories(page.getParent());
        Files.write(page, Collections.singletonList("<html><body><h1>Zeta</h1></body></html>"));
        work("https://www.linkedin.com/company/zeta");
        assertTrue(Files.readString(Path.of(Config.dataSavePath, "batch" + Config.batchNo, "data", "zeta.html")).contains("<h1>Zeta</h1>"));
    }
}
