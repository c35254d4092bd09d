package com.zoho.scrapy.server;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A database of the tests' own (ldata_test3) with the service's schema, made anew for a test class
 * and dropped after it; the persistence stand-in is pointed at it.
 */
public class TestDatabase {

    private static final String SERVER = "jdbc:postgresql://localhost:5432/";

    /**
     * Drops first so a database left by an aborted run doesn't make the create fail. The app.home
     * property must point at the schema script.
     */
    public static void create() throws Exception {
        drop();
        execute("postgres", "create database ldata_test3");
        execute("ldata_test3", new String(Files.readAllBytes(Paths.get(System.getProperty("app.home"), "conf/ldata.sql"))));
        // Set last, so code reaching the database through the relational API sees the fresh
        // schema.
        System.setProperty("ldata.jdbc.url", SERVER + "ldata_test3");
    }

    public static void drop() throws Exception {
        // Force ends sessions still open on it, which would otherwise block the drop.
        execute("postgres", "drop database if exists ldata_test3 with (force)");
    }

    public static void execute(String database, String sql) throws Exception {
        try (Connection conn = DriverManager.getConnection(SERVER + database); Statement st = conn.createStatement()) {
            st.execute(sql);
        }
    }

    /** Each row as its columns joined by "|". */
    public static List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection(SERVER + "ldata_test3"); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                List<String> cols = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // A SQL null becomes the text "null" in the joined row, as in "21|null".
                    cols.add(rs.getString(i));
                }
                rows.add(String.join("|", cols));
            }
        }
        return rows;
    }
}
