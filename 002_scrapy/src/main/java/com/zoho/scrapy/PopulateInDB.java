/*
 * Table setup in Runnable form. It creates lcmpydb, with no unique name column, when the table is
 * missing. Only when forceInsertInToDB is set, it inserts each urls-file line not already known.
 * Duplicates are filtered in Java: one count query per line against rows the table already holds,
 * plus an in-memory set of names accepted this run. Each line therefore costs a database round
 * trip on top of the batched inserts.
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

public class PopulateInDB implements Runnable{
    /**
     * Static, so each new instance replaces the reader run will use.
     */
    private static FileReader reader;
    private static int batchSize = 1000;
    /**
     * Counts accepted names, not lines read, and is not reset between runs in the same JVM.
     */
    private static long  count = 0;

    public PopulateInDB(String fileName) throws FileNotFoundException {
        reader = new FileReader(fileName);
    }

    @Override
    public void run() {
        try{
            DBConnection dbConnection =new DBConnection();
            Connection conn = dbConnection.getDBConnection();
            DatabaseMetaData databaseMetaData = conn.getMetaData();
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
                        "cmpy TEXT," +
                        "statuscode SMALLINT," +
                        "started BIGINT," +
                        "ended BIGINT," +
                        "retry SMALLINT," +
                        "status SMALLINT" +
                        ");";
                int code = createTableSmt.executeUpdate(createLCmpyDb);
                if (code==0){
                    System.out.println("created lcmpydb table...");
                }
                else System.out.println("Error occurred while creating lcmpydb table...");
            }else System.out.println("lcmpydb table already existed...");

            if (Config.forceInsertInToDB) {
                System.out.println("Inserting to db...");
                long start = System.currentTimeMillis();
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line;
                // Holds every name accepted this run, so memory grows with the number of distinct
                // lines.
                HashSet<String> namesRead = new HashSet<>();
                String insertQuery = "insert into lcmpydb values(DEFAULT,?,?,?,?,?,?);";
                PreparedStatement insertPSmt = conn.prepareStatement(insertQuery);
                while ((line = bufferedReader.readLine()) != null) {
                    // Counts committed rows only; a name still waiting in the current batch is
                    // caught by namesRead instead.
                    String findQuery = "select count(*) from lcmpydb where cmpy=?;";
                    PreparedStatement findSmt = conn.prepareStatement(findQuery);
                    findSmt.setString(1, line);
                    ResultSet findRS = findSmt.executeQuery();
                    findRS.next();
                    // count(*) is read as text and parsed as int, which holds for counts up to
                    // 2147483647.
                    int rowCount = Integer.parseInt(findRS.getString(1));
                    if (rowCount == 0 && namesRead.add(line)){
                        ++count;
                        insertPSmt.setString(1, line);
                        insertPSmt.setInt(2, 0);
                        insertPSmt.setInt(3, 0);
                        insertPSmt.setInt(4, 0);
                        insertPSmt.setInt(5, 0);
                        insertPSmt.setInt(6, 2);
                        insertPSmt.addBatch();
                        // Batches break every 1000 accepted names; skipped lines do not advance
                        // count.
                        if (count % batchSize == 0) {
                            insertPSmt.executeBatch();
                        }
                    }
                    findRS.close();
                    findSmt.close();
                }
                // If nothing was accepted, count is 0 and 0 % 1000 is 0, so no empty batch is
                // sent.
                if (count % batchSize != 0) {
                    insertPSmt.executeBatch();
                }
                // Closing the buffered reader also closes the underlying FileReader; the disabled
                // path does not reach this.
                bufferedReader.close();
                insertPSmt.close();
                long end = System.currentTimeMillis();
                double total = ((end-start)/1000.0);
                System.out.println("Inserted all records in "+(total)+" sec.");
            } else System.out.println("Force insert into table is Disabled,no data while insert into table...");
            conn.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
