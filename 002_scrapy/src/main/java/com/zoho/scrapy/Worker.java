/*
 * Fetches one queued page per run and records the outcome in the database. The constructor takes a
 * name and row id. run() turns the name into a URL, downloads it with the client from Client, and
 * on status 200 parses the HTML with Jsoup. It then stores every similar-pages link it finds in
 * similarcmpy, saves the page under the current batch's data folder, and marks the row in lcmpydb
 * done (status 0) with its timings. A non-200 reply or an exception marks the row status 2
 * instead, and each path adds one to its retry count.
 */
package com.zoho.scrapy;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Worker implements Runnable {

    private String cmpyName;
    private long id;
    private static final String baseurl = "https://www.linkedin.com/organization-guest/";

    /**
     * qData must hold "name" and "id"; a missing or non-numeric id makes Long.parseLong throw
     * here, before any request is made.
     */
    public Worker(HashMap<String, String> qData) {
        this.cmpyName = qData.get("name");
        this.id = Long.parseLong(qData.get("id"));

    }

    /**
     * insertRow and insertBatchUpdate synchronize on LOCK, and both updateRow overloads
     * synchronize on nonStaticLock, so database writes in each pair never overlap on the same lock
     * object.
     */
    static String LOCK = Worker.class.getName();
    String nonStaticLock = Worker.class.getName();

    @Override
    public void run() {

        try {
            // Waits one second before every request; an interrupt during the wait goes to the
            // catch below and is recorded as status code 0.
            Thread.sleep(1000);

            String targetURL = cmpyName;

            // A short name such as "company/acme" becomes baseurl + "company/acme"; a value that
            // already holds the full host is used unchanged.
            if (!targetURL.contains("linkedin.com")) {
                targetURL = baseurl + targetURL;
            }

            long started = System.currentTimeMillis();
            // Handing the whole URL to the builder as a path percent-encodes characters such as
            // spaces; substring(1) then drops the first character of the built string.
            targetURL = new URIBuilder().setPath(targetURL).toString();
            targetURL = targetURL.substring(1);
            System.out.println("nI am tarer " + targetURL);
            HttpGet httpGet = new HttpGet(targetURL);

            Client client = new Client();

            // If getClient returns null, nothing is fetched and the row in lcmpydb is left as it
            // was.
            try (CloseableHttpClient httpClient = client.getClient()) {

                if (httpClient != null) {

                    try (CloseableHttpResponse response = httpClient.execute(httpGet)) {

                        int statusCode = response.getStatusLine().getStatusCode();

                        if (statusCode == 200) {


                            HttpEntity entity = response.getEntity();
                            String htmlAsString = EntityUtils.toString(entity);
                            Document doc = Jsoup.parse(htmlAsString);
                            // Matches every anchor whose href contains "similar-pages", wherever
                            // it is on the page.
                            Elements similarPageLinks = doc.select("a[href*=similar-pages]");
                            if (similarPageLinks.size() > 0) {
                                checkAddToDb(similarPageLinks);

                            }


                            // The original name is passed, and save cuts it down to the part after
                            // the last slash.
                            save(cmpyName, htmlAsString);

                            long ended = System.currentTimeMillis();
                            // started was taken before the URL was built, so the span also covers
                            // the download, parsing, the similar-page insert and the file save.
                            updateRow(id, statusCode, started, ended);

                        } else {
                            System.out.println(response);
                            // Failure path: status becomes 2, retry grows by one, and started and
                            // ended keep their old values.
                            updateRow(id, statusCode);
                        }

                        response.close();
                        httpClient.close();
                    }
                }

            }


        } catch (SQLException | IOException | ClassNotFoundException | InterruptedException e) {

            try {
                // Any checked failure records status code 0 first; only if that update succeeds is
                // the error logged, otherwise the run ends with a RuntimeException.
                updateRow(id, 0);

                ErrorLog.log(cmpyName + "::" + e.toString());


            } catch (IOException x) {

                throw new RuntimeException(x);
            } catch (SQLException x) {
                throw new RuntimeException(x);
            } catch (ClassNotFoundException x) {
                throw new RuntimeException(x);
            }


        }

    }

    private void checkAddToDb(Elements similarPageLinks) {
        // The LinkedHashSet drops links repeated on one page and keeps the order they appear in.
        Set<String> cmpnyNameSet = new LinkedHashSet<>();
        for (Element element : similarPageLinks) {
            String url = element.attr("href");

            if (url.contains("company/")) {

                String cmpname = url.replaceFirst(".*company/", "").replaceAll("\\?trk=similar-pages", "");
                cmpname = "company/" + cmpname;
                cmpnyNameSet.add(cmpname);

            } else if (url.contains("school/")) {
                //if school add this to db

                String cmpname = url.replaceFirst(".*school/", "").replaceAll("\\?trk=similar-pages", "");
                cmpname = "school/" + cmpname;
                cmpnyNameSet.add(cmpname);
            } else if (url.contains("showcase/")) {

                String cmpname = url.replaceFirst(".*showcase/", "").replaceAll("\\?trk=similar-pages", "");
                cmpname = "showcase/" + cmpname;
                cmpnyNameSet.add(cmpname);
            } else {
                // Links matching none of the three kinds are logged and not stored; a failure to
                // log becomes a RuntimeException.
                System.out.println("similar url not in syntax  " + url);
                String cmpname = url.replaceAll("\\?trk=similar-pages", "");
                System.out.println("Not inserter Similar page Not in struct " + cmpname);
                try {
                    ErrorLog.log("Not inserted Similar page Not in struct  " + cmpname);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }


        }


        // The check uses the link count, not the set size, so an empty set reaches the insert when
        // no link matched a known kind.
        if (similarPageLinks.size() > 0) {

            //after taking all page names from one html page add to db unique table then addbatch
            insertBatchUpdate(cmpnyNameSet);

        }
    }


    /**
     * Success path. The row is read by id through an updatable result set and changed in place; if
     * no row has that id, the update calls throw SQLException.
     */
    private void updateRow(long id, int statusCode, long started, long ended) throws SQLException, ClassNotFoundException {

        synchronized (nonStaticLock) {

            DBConnection dbConnection = new DBConnection();
            Connection conn = dbConnection.getDBConnection();
            String startQuery = "select * from lcmpydb where id=" + id + ";";
            Statement selectSmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = selectSmt.executeQuery(startQuery);

            rs.next();

            rs.updateInt("statuscode", statusCode);

            rs.updateLong("started", started);

            rs.updateLong("ended", ended);

            // The stored retry count grows by one on each update, so 2 becomes 3.
            int retry = rs.getInt("retry");

            retry = retry + 1;

            rs.updateInt("retry", retry);

            rs.updateInt("status", 0);

            rs.updateRow();


            rs.close();

            conn.close();

        }

    }


    /**
     * Adds one name to lcmpydb as a single-row batch. On a clash on cmpy the insert does nothing
     * and still returns true; any exception is logged and gives false.
     */
    public static boolean insertRow(String cmpyN) {


        try {

            synchronized (LOCK) {

                DBConnection dbConnection = new DBConnection();

                Connection conn = dbConnection.getDBConnection();


                if (cmpyN.contains("'")) {

                    cmpyN = cmpyN.replaceAll("'", "''");
                }
                if (cmpyN.contains("''")) {

                    cmpyN = cmpyN.replaceAll("''", "'");
                }

                // The first column takes its default and the remaining six are bound below, with
                // the last one set to 2.
                String insertQuery = "insert into lcmpydb values(DEFAULT,?,?,?,?,?,?) on conflict(cmpy) do nothing;";

                PreparedStatement insertPSmt = conn.prepareStatement(insertQuery);

                insertPSmt.setString(1, cmpyN);

                insertPSmt.setInt(2, 0);

                insertPSmt.setInt(3, 0);

                insertPSmt.setInt(4, 0);

                insertPSmt.setInt(5, 0);

                insertPSmt.setInt(6, 2);
                insertPSmt.addBatch();

                insertPSmt.executeBatch();

                insertPSmt.close();

                conn.close();
            }
            return true;


        } catch (Exception e) {
            e.printStackTrace();
            try {
                ErrorLog.log(cmpyN + ":: Not inserted");
                return false;
            } catch (IOException x) {
                throw new RuntimeException(x);
            }


        }


    }


    /**
     * Writes the whole set in one batch, binding each name with its String.hashCode as the second
     * column. Names already present are skipped by the conflict clause. On error the whole set is
     * logged.
     */
    public static boolean insertBatchUpdate(Set<String> cmpyNSet) {


        try {

            synchronized (LOCK) {

                DBConnection dbConnection = new DBConnection();

                Connection conn = dbConnection.getDBConnection();

                String insertQuery = "insert into similarcmpy values(DEFAULT,?,?) on conflict(cmpy) do nothing;";

                PreparedStatement insertPSmt = conn.prepareStatement(insertQuery);

                for (String cmpyN : cmpyNSet) {

                    insertPSmt.setString(1, cmpyN);

                    insertPSmt.setInt(2, cmpyN.hashCode());

                    insertPSmt.addBatch();
                }

                insertPSmt.executeBatch();

                insertPSmt.close();

                conn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ErrorLog.log(cmpyNSet + ":: Not inserted");
            } catch (IOException x) {
                throw new RuntimeException(x);
            }
        }
        return false;
    }


    /**
     * The status is set to 2 and the retry count raised by one, with started and ended left
     * untouched.
     */
    private void updateRow(long id, int statusCode) throws SQLException, ClassNotFoundException {

        synchronized (nonStaticLock) {

            DBConnection dbConnection = new DBConnection();
            Connection conn = dbConnection.getDBConnection();
            String startQuery = "select * from lcmpydb where id=" + id + ";";
            Statement selectSmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = selectSmt.executeQuery(startQuery);

            rs.next();
            int retry = rs.getInt("retry");

            retry = retry + 1;

            rs.updateInt("retry", retry);

            rs.updateInt("statuscode", statusCode);
            rs.updateInt("status", 2);

            rs.updateRow();

            rs.close();

            conn.close();

        }

    }


    /**
     * The file is named after the text following the last "/". For example, "company/acme" and
     * the full link ".../company/acme" are saved as acme.html inside the current batch's data
     * folder.
     */
    private static void save(String cmpyName, String html) throws IOException {
        // The folder is built from Config.dataSavePath and Config.batchNo, for example
        // batch3/data, and is created along with any missing parents.
        Path dataSaveDir = Paths.get(Config.dataSavePath + "batch" + Config.batchNo + "/data");
        Files.createDirectories(dataSaveDir);
        if (cmpyName.contains("/")) {

            // split drops trailing empty strings, so "company/acme/" still gives "acme".
            String[] pieces = cmpyName.split("/");
            cmpyName = pieces[pieces.length - 1];
        }
        File file = new File(Config.dataSavePath + "batch" + Config.batchNo + "/data/" + cmpyName + ".html");
        if (!file.exists()) {

            if (file.delete()) {
                System.out.println("Deleted existed file ::" + file.getName());
            }
        }



        // Opening the writer truncates any existing file of the same name, so a refetched page
        // replaces the earlier copy.
        PrintWriter writer = new PrintWriter(file, "UTF-8");

        // The page is parsed again and Jsoup's serialized form is written, so the file can differ
        // from the bytes received.
        Document doc = Jsoup.parse(html);
        writer.write(doc.html());
        writer.flush();
        writer.close();

    }


}
