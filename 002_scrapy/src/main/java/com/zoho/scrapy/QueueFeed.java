/*
 * A feeder thread that keeps the shared in-memory queue supplied with lcmpydb rows, each as a map
 * of row id and company name. On the first run it re-queues every row already at status 1. It then
 * loops forever: while the queue holds at most Config.queueSize entries, once per retry interval
 * it queues rows with a status code other than 200 or 404 and retry 1 or 2. Otherwise it queues up
 * to Config.batchLimit rows with retry 0. Each queued row is set to status 1, so both later
 * selects, which need status 2, skip it.
 */
package com.zoho.scrapy;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueueFeed implements Runnable {
    /**
     * Static and set by each constructor, so the latest instance decides which queue every run
     * feeds.
     */
    private static ConcurrentLinkedQueue<HashMap<String, String>> queue;
    /**
     * Static, so only the first run in the JVM reloads status-1 rows.
     */
    private static boolean starting = true;
    /**
     * Starting at 0 makes the first pass see a gap from the epoch larger than the interval, so the
     * retry select runs first.
     */
    private long startTime=0;
    private long currentTime=0;
    /**
     * Config.retryInterval is already 1000*1728, so this is 1000 * 1,728,000 = 1,728,000,000 ms,
     * or 20 days.
     */
    private static final long retryInterval=1000L* Config.retryInterval;
    /**
     * One static connection serves every query here and is closed when run ends.
     */
    private static Connection conn;

    public QueueFeed(ConcurrentLinkedQueue<HashMap<String, String>> q) throws SQLException, ClassNotFoundException {
        queue = q;
        DBConnection dbConnection = new DBConnection();
        conn = dbConnection.getDBConnection();
    }

    @Override
    public void run() {
        final String LOCK = QueueFeed.class.getName();
        try {
            if (starting) {
                starting = false;
                String startQuery = "select * from lcmpydb where status = 1;";
                Statement selectSmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                ResultSet selectRs = selectSmt.executeQuery(startQuery);

                while (selectRs.next()) {
                    HashMap<String, String> temp = new HashMap<>();
                    temp.put("id", String.valueOf(selectRs.getLong("id")));
                    temp.put("name", selectRs.getString("cmpy"));
                    System.out.println(temp);
                    queue.add(temp);
                }

                selectRs.close();
                selectSmt.close();
            }
            while (true) {
                // The size check happens before a select, so one pass can push the queue past the
                // limit; with 250 entries, a 250-row batch brings it to 500.
                if (queue.size() <= Config.queueSize) {
                    System.out.println("Entering For Queue Process");
                    currentTime = System.currentTimeMillis();
                    if ((currentTime - startTime) >= retryInterval) {
                        startTime = currentTime;
                        String selectQuery = "select * from lcmpydb where statuscode!=200 and statuscode!=404 and retry between 1 and 2 and status = 2;";
                        Statement selectSmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        ResultSet selectRs = selectSmt.executeQuery(selectQuery);

                        while (selectRs.next()) {
                            HashMap<String, String> temp = new HashMap<>();
                            temp.put("id", String.valueOf(selectRs.getLong("id")));
                            temp.put("name", selectRs.getString("cmpy"));
                            System.out.println(temp);
                            synchronized (LOCK) {
                                queue.add(temp);
                                // The status change is written back through the scrollable
                                // updatable result set before the next row is read.
                                selectRs.updateInt("status", 1);
                                selectRs.updateRow();
                            }
                        }
                        selectRs.close();
                        selectSmt.close();
                    } else {
                        // The batch size is concatenated into the SQL from Config.batchLimit.
                        String selectQuery = "select * from lcmpydb where status = 2 and statuscode!=404 and retry = 0 limit " + Config.batchLimit + ";";
                        System.out.println(selectQuery);
                        Statement selectSmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        ResultSet selectRs = selectSmt.executeQuery(selectQuery);

                        while (selectRs.next()) {
                            HashMap<String, String> temp = new HashMap<>();
                            temp.put("id", String.valueOf(selectRs.getLong("id")));
                            temp.put("name", selectRs.getString("cmpy"));
                            synchronized (LOCK) {
                                queue.add(temp);
                                selectRs.updateInt("status", 1);
                                selectRs.updateRow();
                            }
                        }
                        selectRs.close();
                        selectSmt.close();
                    }
                }else {
                    // A full queue makes the feeder wait a second before checking again.
                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop and the thread, and nothing restarts it.
            e.printStackTrace();
        }finally {
            try {
                conn.close();
            } catch (SQLException e) {
                // A failure to close is rethrown unchecked and ends the thread with that error.
                throw new RuntimeException(e);
            }
        }
    }
}
