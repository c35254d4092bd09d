/*
 * Makes and drops ldata_test on the local PostgreSQL server through its postgres database, runs
 * single statements on either database, and reads query results from ldata_test. create sets
 * ldata.jdbc.url, which DBConnection reads, so rows and the code under test reach ldata_test only
 * after create has run.
 */
package com.zoho.scrapy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** A database of the tests' own (ldata_test), made anew for a test class and dropped after it. */
public class TestDatabase {

    private static final String SERVER = "jdbc:postgresql://localhost:5432/";

    public static void create() throws SQLException {
        // Dropping first removes a database left by an aborted run.
        drop();
        execute("postgres", "create database ldata_test");
        System.setProperty("ldata.jdbc.url", SERVER + "ldata_test");
    }

    public static void drop() throws SQLException {
        // WITH (FORCE) ends sessions still connected, such as a feed thread's, so the drop does
        // not fail on them.
        execute("postgres", "drop database if exists ldata_test with (force)");
    }

    public static void execute(String database, String sql) throws SQLException {
        try (Connection conn = DriverManager.getConnection(SERVER + database); Statement st = conn.createStatement()) {
            st.execute(sql);
        }
    }

    /** Each row of the tests' database as its columns joined by "|". */
    public static List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection conn = new DBConnection().getDBConnection(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                List<String> cols = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // SQL NULL is read as null and joined as the text null; a row of 200, 0 and 1
                    // becomes 200|0|1.
                    cols.add(rs.getString(i));
                }
                rows.add(String.join("|", cols));
            }
        }
        return rows;
    }
}
