/*
 * Runs a crawl. First it checks or creates the tables and optionally loads the urls file, then
 * starts QueueFeed on its own thread to keep urlsQueue filled from the database. After that it
 * loops forever, taking maps off urlsQueue and handing each to a Worker in a pool of
 * Config.Threads threads. Caller-runs makes the main thread do a task itself when the pool and its
 * queue are full.
 */
package com.zoho.scrapy;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Main {
    public final static String lock = Main.class.getName();
    public static final Set<Object> cmpnyNameSet = Collections.synchronizedSet(new LinkedHashSet<>());
    public static ConcurrentLinkedQueue<HashMap<String,String>> urlsQueue = new ConcurrentLinkedQueue<>();
    public static void main(String[] args) throws IOException, InterruptedException, SQLException, ClassNotFoundException {

        PopulateDBSync populateDBSync= new PopulateDBSync(Config.urlsFile);
        populateDBSync.populate();

        Thread feedThread = new Thread(new QueueFeed(urlsQueue));
        feedThread.start();

        // Two seconds give the feed thread time for its first load; without the pause, the loop
        // below would just spin on an empty queue.
        Thread.sleep(2000);

        BlockingQueue<Runnable> linkedBlockingDeque = new LinkedBlockingDeque<>(Config.Threads);
        ExecutorService executorService = new ThreadPoolExecutor(Config.Threads,
                Config.Threads,
                1000, TimeUnit.MILLISECONDS, linkedBlockingDeque,
                new ThreadPoolExecutor.CallerRunsPolicy());

        HashMap<String,String> temp;
        try {
            while (true){
                // With an empty queue, this loop spins without sleeping.
                if (urlsQueue.size()>0) {
                    synchronized (lock){
                        // Within this document, this loop is the only place that removes from
                        // urlsQueue, so the head it peeks is the head remove drops.
                        temp = urlsQueue.peek();
                        urlsQueue.remove();
                    }
                    executorService.execute(new Worker(temp));
                }
            }

        } catch (Exception e) {
            // An exception ends the dispatch loop: its stack trace goes to the error log and the
            // pool is shut down, while the feed thread keeps running.
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            ErrorLog.log(exceptionAsString);
            e.printStackTrace();
            executorService.shutdown();
        }
    }
}
