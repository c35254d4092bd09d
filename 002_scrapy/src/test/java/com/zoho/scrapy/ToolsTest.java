/*
 * Runs Reports, SliceDbToTxt, FileDownload and PopulateInDB through their entry points on
 * ldata_test and on temporary folders, then checks the files and rows they leave.
 * Config.dataSavePath, Config.home and Config.forceInsertInToDB are static and are set by each
 * test that needs them. SliceDbToTxt and FileDownload read and write paths relative to the working
 * directory.
 */
package com.zoho.scrapy;

import static com.zoho.scrapy.TestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.web.WebStandIn;

/** Reports, SliceDbToTxt, FileDownload and PopulateInDB, each run as its program does. */
public class ToolsTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.create();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        TestDatabase.drop();
    }

    @Test
    public void reportsWriteTheExportsAndTheFigures() throws Exception {
        TestDatabase.execute("ldata_test", "create table lcmpydb(id BIGSERIAL PRIMARY KEY, cmpy TEXT UNIQUE, statuscode SMALLINT, started BIGINT, ended BIGINT, retry SMALLINT, status SMALLINT)");
        // Two successes (a and b), one 404 (c), and two other rows: d with code 999 and e with
        // code 0, never fetched.
        TestDatabase.execute("ldata_test", "insert into lcmpydb values (DEFAULT,'company/a',200,1000,5000,1,0), (DEFAULT,'company/b',200,2000,91000,1,0),"
                + " (DEFAULT,'company/c',404,0,0,1,2), (DEFAULT,'company/d',999,0,0,1,2), (DEFAULT,'company/e',0,0,0,0,2)");
        // COPY TO is written by the database server's own user
        Path data = Files.createTempDirectory("reports");
        Files.setPosixFilePermissions(data, PosixFilePermissions.fromString("rwxrwxrwx"));
        Config.dataSavePath = data + "/";
        // Reports writes into batch<batchNo>/reports, which must exist beforehand with the same
        // open permissions.
        Path reports = data.resolve("batch" + Config.batchNo + "/reports");
        Files.createDirectories(reports);
        Files.setPosixFilePermissions(reports, PosixFilePermissions.fromString("rwxrwxrwx"));

        Reports.main(new String[0]);

        // Each export has one line more than its rows: 3 lines for a and b, 4 lines for c, d and
        // e.
        assertEquals(3, Files.readAllLines(reports.resolve("success.csv")).size());
        assertEquals(4, Files.readAllLines(reports.resolve("fail.csv")).size());
        assertEquals(Collections.singletonList("company/c"), Files.readAllLines(reports.resolve("404.txt")));
        // Codes other than 200 and 404 are listed here.
        assertEquals(Arrays.asList("company/d", "company/e"), Files.readAllLines(reports.resolve("block.txt")));
        // The success rate is 2 of 5 rows, 40.0 %; the span from 1000 to 91000 ms is 90000 ms,
        // shown as 0d:0h:1m:30s.
        assertEquals(Arrays.asList("Success Count :: 2", "Blocked Count :: 1", "NotFound Count :: 1", "Success Rate  :: 40.0 %", "Time taken :: 0d:0h:1m:30s"),
                Files.readAllLines(reports.resolve("stats.txt")));
    }

    @Test
    public void sliceWritesBatchesUnderHome() throws Exception {
        Path home = Files.createTempDirectory("home");
        Config.home = home + "/";
        // names.txt is read from the working directory, while the batches are written under
        // Config.home.
        Files.write(Paths.get("names.txt"), Arrays.asList("company/a", "company/b"));
        SliceDbToTxt.main(new String[0]);
        assertEquals(Arrays.asList("company/a", "company/b"), Files.readAllLines(home.resolve("batches/1.txt")));
    }

    @Test
    public void fileDownloadSavesA200AndListsOtherCodes() throws Exception {
        Path siteRoot = Files.createTempDirectory("site");
        // The API path for id 3043995; id 3043996 has no file and is answered with 404.
        Path api = siteRoot.resolve("devapi2.lead411.com/api/v2/guest/company/3043995/true");
        Files.createDirectories(api.getParent());
        Files.write(api, Collections.singletonList("<html><body>id 3043995</body></html>"));
        // Relative to the working directory; deleted first so it holds only this run's failure.
        File fails = new File("../APIDATA_FAIL.txt");
        fails.delete();
        WebStandIn site = WebStandIn.start(siteRoot);
        try {
            // Each Worker runs on this thread, so both downloads finish before the site stops.
            new FileDownload.Worker(3043995).run();
            new FileDownload.Worker(3043996).run();
        } finally {
            site.stop();
        }
        assertTrue(Files.readString(Paths.get("../APIDATA/3043995.html")).contains("id 3043995"));
        // Failures are listed as id :: code.
        assertEquals(Collections.singletonList("3043996 :: 404"), Files.readAllLines(fails.toPath()));
    }

    @Test
    public void populateInDBInsertsEachNameOnce() throws Exception {
        TestDatabase.execute("ldata_test", "drop table if exists lcmpydb");
        // There is no UNIQUE on cmpy, so one row per name must come from PopulateInDB itself.
        TestDatabase.execute("ldata_test", "create table lcmpydb(id BIGSERIAL PRIMARY KEY, cmpy TEXT, statuscode SMALLINT, started BIGINT, ended BIGINT, retry SMALLINT, status SMALLINT)");
        TestDatabase.execute("ldata_test", "insert into lcmpydb values (DEFAULT,'company/old',200,1,2,1,0)");
        Path names = Files.createTempFile("names", ".txt");
        Files.write(names, Arrays.asList("company/new", "company/old", "company/new", "company/other"));
        Config.forceInsertInToDB = true;
        new PopulateInDB(names.toString()).run();
        // The existing row keeps retry 1 and status 0; new names get retry 0 and status 2, and
        // company/new appears once.
        List<String> expected = Arrays.asList("company/new|0|2", "company/old|1|0", "company/other|0|2");
        assertEquals(expected, rows("select cmpy, retry, status from lcmpydb order by cmpy"));
    }
}
