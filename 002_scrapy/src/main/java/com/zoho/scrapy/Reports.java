/*
 * Writes a batch's end-of-run report from lcmpydb. COPY statements export successful rows, failed
 * rows, 404 names and the other non-200 names under the batch's reports folder. Count queries then
 * give success, other-failure and 404 totals, a success percentage, and the span from the earliest
 * nonzero started to the latest ended. Each of these lines is printed and appended to stats.txt.
 * COPY TO a file path is run by the PostgreSQL server, so those paths are on the database host and
 * need write access there.
 */
package com.zoho.scrapy;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

public class Reports {
    public static void main(String[] args) throws SQLException, ClassNotFoundException, IOException {
        DBConnection dbConnection =new DBConnection();
        Connection conn = dbConnection.getDBConnection();
        // The folder is made on the machine running this program; the COPY files land there only
        // when it is also the database host.
        Path path = Paths.get(Config.dataSavePath+"batch"+Config.batchNo+"/reports/");
        Files.createDirectories(path);
        // Append mode keeps earlier reports, so each run adds its lines below the previous run's.
        BufferedWriter statWriter = new BufferedWriter(new FileWriter(Config.dataSavePath+"batch"+Config.batchNo+"/reports/stats.txt", true));

        // dataSavePath already ends in a slash, so the path has a doubled slash, which resolves
        // the same as one.
        String successQuery = "copy (select * from lcmpydb where statuscode=200) to '"+Config.dataSavePath+"/batch"+Config.batchNo+"/reports/success.csv' with (format csv, header);";
        Statement successSmt = conn.createStatement();
        successSmt.execute(successQuery);
        successSmt.close();

        // statuscode != 200 also matches rows with 0 and 404, so fail.csv overlaps 404.txt.
        String failsQuery = "copy (select * from lcmpydb where statuscode!=200) to '"+Config.dataSavePath+"/batch"+Config.batchNo+"/reports/fail.csv' with (format csv, header);";
        Statement failSmt = conn.createStatement();
        failSmt.execute(failsQuery);
        failSmt.close();

        String notFoundQuery = "copy (select cmpy from lcmpydb where statuscode=404) to '"+Config.dataSavePath+"/batch"+Config.batchNo+"/reports/404.txt' with CSV;";
        Statement notFoundSmt = conn.createStatement();
        notFoundSmt.execute(notFoundQuery);
        notFoundSmt.close();

        // This export includes statuscode 0 rows, while the blocked count below leaves them out.
        String blockedQuery = "copy (select cmpy from lcmpydb where statuscode!=404 and statuscode!=200) to '"+Config.dataSavePath+"/batch"+Config.batchNo+"/reports/block.txt' with CSV;";
        Statement blockedSmt = conn.createStatement();
        blockedSmt.execute(blockedQuery);
        blockedSmt.close();



        String successCountQuery = "select count(*) from lcmpydb where statuscode=200;";
        Statement successCountSmt = conn.createStatement();
        ResultSet successCountRs = successCountSmt.executeQuery(successCountQuery);
        successCountRs.next();
        // PostgreSQL labels an unaliased count(*) column "count", which is the label read here.
        long successCount = successCountRs.getLong("count");
        String line = "Success Count :: "+successCount;
        statWriter.write(line);
        statWriter.newLine();
        System.out.println(line);
        successCountRs.close();
        successCountSmt.close();

        String blockCountQuery = "select count(*) from lcmpydb where statuscode!=200 and statuscode!=404 and statuscode!=0;";
        Statement blockCountSmt = conn.createStatement();
        ResultSet blockCountRs = blockCountSmt.executeQuery(blockCountQuery);
        blockCountRs.next();
        long blockCount = blockCountRs.getLong("count");
        line = "Blocked Count :: "+blockCount;
        statWriter.write(line);
        statWriter.newLine();
        System.out.println(line);
        blockCountRs.close();
        blockCountSmt.close();

        String notFoundCountQuery = "select count(*) from lcmpydb where statuscode=404;";
        Statement notFoundCountSmt = conn.createStatement();
        ResultSet notFoundCountRs = notFoundCountSmt.executeQuery(notFoundCountQuery);
        notFoundCountRs.next();
        long notFoundCount = notFoundCountRs.getLong("count");
        line = "NotFound Count :: "+notFoundCount;
        statWriter.write(line);
        statWriter.newLine();
        System.out.println(line);
        notFoundCountRs.close();
        notFoundCountSmt.close();

        String totalQuery = "select count(*) from lcmpydb;";
        Statement totSmt = conn.createStatement();
        ResultSet totRs = totSmt.executeQuery(totalQuery);
        totRs.next();
        // Read as a double so the rate below is a floating division: 750 successes of 1000 rows
        // gives 75.0; an empty table gives 0/0.0, which is NaN.
        double totalUrls = totRs.getDouble("count");
        totRs.close();
        totSmt.close();

        double successRate = (successCount/totalUrls)*100.0;
        line = "Success Rate  :: "+successRate+" %";
        statWriter.write(line);
        statWriter.newLine();
        System.out.println(line);

        String startTime = "select min(started) from lcmpydb where started!=0;";
        Statement startSmt = conn.createStatement();
        ResultSet startRs = startSmt.executeQuery(startTime);
        startRs.next();
        // With no nonzero started value, min is SQL NULL and getLong returns 0.
        long start = startRs.getLong("min");
        startRs.close();
        startSmt.close();

        String endTime = "select max(ended) from lcmpydb;";
        Statement endSmt = conn.createStatement();
        ResultSet endRs = endSmt.executeQuery(endTime);
        endRs.next();
        long end = endRs.getLong("max");
        endRs.close();
        endSmt.close();

        // The difference is formatted as milliseconds by estimate.
        long elapsedMillis = end-start;
        String time = estimate(elapsedMillis);

        line = "Time taken :: "+time;
        statWriter.write(line);
        statWriter.newLine();
        System.out.println(line);
        statWriter.close();
    }

    /**
     * Each unit is the whole total in that unit, and the modulo in the second branch keeps only
     * its part. For example, 90061001 ms gives 1 day, 25 % 24 = 1 h, 1501 % 60 = 1 m and 90061 %
     * 60 = 1 s, or "1d:1h:1m:1s".
     */
    private static String estimate(long milliseconds) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);
        long minute = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
        String timeFormat;
        // Under one second every larger unit is 0, so 500 ms prints "0d:0h:0m:0s:500ms".
        if (milliseconds < 1000) {
            timeFormat = days +
                    "d:" + hours +
                    "h:" + minute +
                    "m:" + seconds +
                    "s:"+ milliseconds+"ms";
        }
        else {
            timeFormat = days +
                    "d:" + (hours % 24) +
                    "h:" + (minute % 60) +
                    "m:" + (seconds % 60) +
                    "s";
        }
        return timeFormat;
    }
}
