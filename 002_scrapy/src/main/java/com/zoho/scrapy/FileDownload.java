/*
 * Fetches a fixed range of numeric company ids from an HTTP API, one pooled task per id. Each 200
 * response is saved as re-serialised HTML under ../APIDATA, and every other status or exception
 * appends a line to ../APIDATA_FAIL.txt. main feeds ids into a 300-thread pool backed by a
 * 300-slot queue. When both are full, the caller-runs policy makes the main thread run the task
 * itself, which slows submission. Each task builds its own HTTP client from a new Client.
 */
package com.zoho.scrapy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class FileDownload {

    public static class Worker implements Runnable{
        int id;
        public Worker(Integer id){
            this.id=id;
        }

        @Override
        public void run() {
            try {
                // The id is appended straight into the request path, so each task asks for exactly
                // one record.
                String targetURL = "https://devapi2.lead411.com/api/v2/guest/company/"+id+"/true";
                HttpGet get = new HttpGet(targetURL);

                Client client = new Client();
                try (CloseableHttpClient httpClient = client.getClient()) {
                    // If getClient returns null, the task ends without saving a file or writing a
                    // failure line.
                    if (httpClient!=null) {
                        try (CloseableHttpResponse response = httpClient.execute(get)) {
                            int statusCode = response.getStatusLine().getStatusCode();
                            // Only 200 is saved; any other status is recorded with its number, so
                            // 404 and rate-limit replies stay distinguishable in the failure file.
                            if (statusCode == 200) {
                                HttpEntity entity = response.getEntity();
                                String content = EntityUtils.toString(entity);
                                save(this.id, content);
                            } else {
                                addToError(this.id, statusCode);
                            }
                            response.close();
                            httpClient.close();
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
                // A failed fetch or save goes to the failure list too, with code 0.
                try {
                    addToError(this.id, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        private void save(int id,String content) throws IOException {
            Path path = Paths.get("../APIDATA");
            Files.createDirectories(path);
            File file = new File("../APIDATA/"+id+".html");
            if (!file.exists()){
                if (file.delete())
                    System.out.println("Deleted existed file ::"+file.getName());
            }
            // Opening a PrintWriter on the file truncates it, so a rerun for the same id replaces
            // the earlier page.
            PrintWriter writer = new PrintWriter(file, "UTF-8");
            // The page is parsed and written back through Jsoup, so the stored file is Jsoup's
            // normalised markup, not the raw response bytes.
            Document doc = Jsoup.parse(content);
            writer.write(doc.html());
            writer.flush();
            writer.close();
        }

        /**
         * Synchronized on the Worker class, so the appends of all tasks to the one file do not
         * interleave.
         */
        private static synchronized void addToError(int id,int status_code) throws IOException {
            // Append mode keeps earlier runs' lines; each line has the form "id :: status", with 0
            // for exceptions.
            BufferedWriter writer = new BufferedWriter(new FileWriter("../APIDATA_FAIL.txt", true));
            writer.write(id+" :: "+status_code);
            writer.newLine();
            writer.close();
        }
    }

    public static void main(String[] args) {
        BlockingQueue<Runnable> linkedBlockingDeque = new LinkedBlockingDeque<>(300);
        // Core and maximum sizes are equal, so the pool stays at 300 threads, and the keep-alive
        // value has no effect on core threads here.
        ExecutorService executorService = new ThreadPoolExecutor(300,
                300,
                1000, TimeUnit.MILLISECONDS, linkedBlockingDeque,
                new ThreadPoolExecutor.CallerRunsPolicy());

        // Covers ids 3043995 to 3099999, upper bound exclusive. The pool is shut down after the
        // last id: the tasks handed on still run, then the JVM ends.
        for(int id=3043995;id<3100000;id++){
            // Once 300 tasks run and 300 wait, this call runs the Worker on the main thread, so
            // the id printed next appears only after that task finishes.
            executorService.execute(new Worker(id));
            System.out.println(id);
        }
        executorService.shutdown();
    }
}
