package com.zoho.scrapy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** A database of the tests' own (ldata_test), made anew for a test class and dropped after it. */
public class TestDatabase {

    private static final String SERVER = "jdbc:postgresql://localhost:5432/";

    public static void create() throws SQLException {
        drop();
        execute("postgres", "create database ldata_test");
        System.setProperty("ldata.jdbc.url", SERVER + "ldata_test");
    }

    public static void drop() throws SQLException {
        execute("postgres", "drop database if exists ldata_test with (force)");
    }

    public static void execute(String database, String sql) throws SQLException {
        try (Connection conn = DriverManager.getConnection(SERVER + database); Statement st = conn.createStatement()) {
            st.execute(sql);
        }
    }
}
