/*
 * Prepares the database for a run. It lists the existing tables, creates lcmpydb and similarcmpy
 * when either is absent, and, only when Config.forceInsertInToDB is set, inserts each line of the
 * urls file as a new lcmpydb row. New rows get statuscode, started, ended and retry 0 and status
 * 2, which is what QueueFeed selects for first fetches. Repeated names are dropped by the database
 * through the UNIQUE cmpy column and ON CONFLICT DO NOTHING.
 */
package com.zoho.scrapy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;

public class PopulateDBSync{
    /**
     * Static, so each new instance replaces the reader used by populate.
     */
    private static FileReader reader;
    private static int batchSize = 1000;
    /**
     * Static and never reset, so the batch checks below count from the total of all earlier
     * populate calls in the JVM.
     */
    private static long  count = 0;

    public PopulateDBSync(String fileName) throws FileNotFoundException {
        // The urls file is opened here, so a missing file fails at construction, before any
        // database work.
        reader = new FileReader(fileName);
    }

    public void populate() {
        try{
            DBConnection dbConnection =new DBConnection();
            Connection conn = dbConnection.getDBConnection();
            DatabaseMetaData databaseMetaData = conn.getMetaData();
            // Null catalog, schema and name patterns list tables in every schema; the checks below
            // match names exactly, relying on PostgreSQL storing unquoted names in lowercase.
            ResultSet resultSet = databaseMetaData.getTables(null,null,null,new String[] {"TABLE"});
            HashSet<String > tables = new HashSet<>();
            while (resultSet.next()){
                tables.add(resultSet.getString("TABLE_NAME"));
            }

            //Creates lcmpydb table and inserts urls
            if (!tables.contains("lcmpydb")){
                Statement createTableSmt = conn.createStatement();
                String createLCmpyDb = "CREATE TABLE lcmpydb(" +
                        "id BIGSERIAL PRIMARY KEY," +
                        "cmpy TEXT UNIQUE," +
                        "statuscode SMALLINT," +
                        "started BIGINT," +
                        "ended BIGINT," +
                        "retry SMALLINT," +
                        "status SMALLINT" +
                        ");";
                // DDL statements report 0 from executeUpdate, which is why 0 is read as success.
                int code = createTableSmt.executeUpdate(createLCmpyDb);
                if (code==0){
                    System.out.println("created lcmpydb table...");
                }
                else System.out.println("Error occurred while creating lcmpydb table...");
            }else System.out.println("lcmpydb table already existed...");

            // create similarcmpy table
            if (!tables.contains("similarcmpy")){
                Statement createTableSmt = conn.createStatement();
                String createSimilarCmpy = "CREATE TABLE similarcmpy(" +
                        "id BIGSERIAL PRIMARY KEY," +
                        "cmpy TEXT UNIQUE," +
                        "hashcode INTEGER);";
                int code = createTableSmt.executeUpdate(createSimilarCmpy);
                if (code==0){
                    System.out.println("created similarcmpy table...");
                }
                else System.out.println("Error occurred while creating similarcmpy table...");
            }else System.out.println("similarcmpy table already existed...");


            if (Config.forceInsertInToDB) {
                System.out.println("Inserting to db...");
                long start = System.currentTimeMillis();
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line;
                // DEFAULT fills id from BIGSERIAL, and the six parameters map in order to cmpy,
                // statuscode, started, ended, retry and status. ON CONFLICT(cmpy) needs the unique
                // constraint on cmpy that the CREATE above gives.
                String insertQuery = "insert into lcmpydb values(DEFAULT,?,?,?,?,?,?) on conflict(cmpy) do nothing;";
                PreparedStatement insertPSmt = conn.prepareStatement(insertQuery);
                while ((line = bufferedReader.readLine()) != null) {
                    ++count;
                    insertPSmt.setString(1, line);
                    insertPSmt.setInt(2, 0);
                    insertPSmt.setInt(3, 0);
                    insertPSmt.setInt(4, 0);
                    insertPSmt.setInt(5, 0);
                    insertPSmt.setInt(6, 2);
                    insertPSmt.addBatch();
                    // Every 1000 lines a batch is sent; for 2500 lines batches go at 1000 and
                    // 2000, and the last 500 are sent after the loop.
                    if (count % batchSize == 0) {
                        insertPSmt.executeBatch();
                    }
                }
                if (count % batchSize != 0) {
                    insertPSmt.executeBatch();
                }
                insertPSmt.close();
                long end = System.currentTimeMillis();
                // Milliseconds to seconds, for example 12345 ms gives 12.345.
                double total = ((end-start)/1000.0);
                System.out.println("Inserted all records in "+(total)+" sec.");
            } else System.out.println("Force insert into table is Disabled,no data is inserted newly... !");
            // When the insert is disabled the file is never read; it is still closed here.
            reader.close();
            conn.close();
        }catch (Exception e){
            // Any failure, including a rejected batch, is printed and swallowed, so Main goes on
            // to start the crawl.
            e.printStackTrace();
        }
    }
}
