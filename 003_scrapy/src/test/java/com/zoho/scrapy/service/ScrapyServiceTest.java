/*
 * Starts ScrapyService through ServiceLauncher against the test database and checks what startup
 * sets up: a data space, executor pools and the funnel list. It then waits for LDataProcessPool to
 * work off the rows waiting at STATUS 3. A second test checks that one LDataProcess run returns
 * when its database cannot be reached.
 */
package com.zoho.scrapy.service;

import static com.zoho.scrapy.server.TestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.collaboration.Collaboration;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.inmemory.TaskExecutor;
import com.zoho.scrapy.common.redis.util.RedisUtil;
import com.zoho.scrapy.server.TestDatabase;
import com.zoho.scrapy.server.crawler.process.LDataProcess;
import com.zoho.scrapy.server.crawler.process.util.FunnelProcessUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.host.ServiceLauncher;

public class ScrapyServiceTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.create();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        TestDatabase.drop();
        // The service's fetches count against this funnel key, so it is cleared for later runs.
        RedisUtil.deleteKeyFromRedis("linkedin.com", 0);
    }

    @Test
    public void startsFromTheLauncherAndWorksOffTheWaitingRows() throws Exception {
        // no site answers here: each fetch ends in failure, which is enough to see the rows worked off
        TestDatabase.execute("ldata_test3", "insert into \"LDATA_TABLE\" (\"COMPANY_ID\", \"URL\", \"STATUS\") values (11, 'a', 3), (12, 'b', 3), (13, 'c', 2)");
        // The launcher is given the service class by name and starts it.
        ServiceLauncher.main(new String[] {ScrapyService.class.getName()});

        assertTrue(((Collaboration) BeanUtil.lookup("CollaborationBean")).dataSpaceExists("auditdb"));
        assertNotNull(TaskExecutor.getExecutor("CrawlerQueueProcessPool"));
        assertTrue(FunnelProcessUtil.isInFunnelDomain("linkedin.com"));
        // normally done within a second; up to a minute covers a missed first timer run (lock busy, 15 s period)
        for (int i = 0; i < 600 && TaskExecutor.getExecutor("LDataProcessPool").getCompletedTaskCount() < 2; i++) {
            Thread.sleep(100);
        }
        // Exactly two tasks finish, one for each STATUS 3 row, and row 13 at STATUS 2 is never
        // taken.
        assertEquals(2, TaskExecutor.getExecutor("LDataProcessPool").getCompletedTaskCount());
        assertEquals(Arrays.asList("11|5", "12|5", "13|2"), rows("select \"COMPANY_ID\", \"STATUS\" from \"LDATA_TABLE\" order by 1"));
        // No row is left waiting (3) or in progress (1).
        assertEquals(Collections.singletonList("0"), rows("select count(*) from \"LDATA_TABLE\" where \"STATUS\" in (1, 3)"));
    }

    @Test(timeout = 20000)
    public void aRunEndsWhenTheRowsCannotBeRead() throws Exception {
        String database = System.getProperty("ldata.jdbc.url");
        // The URL is pointed at a database that does not exist, so reading the rows fails.
        System.setProperty("ldata.jdbc.url", database + "_gone");
        try {
            // Within the 20-second timeout, run must return instead of retrying forever.
            new LDataProcess().run();
        } finally {
            // The URL is restored in every case, so later tests use the real test database.
            System.setProperty("ldata.jdbc.url", database);
        }
    }
}
