package com.zoho.scrapy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens a JDBC connection to the local PostgreSQL database ldata (another URL with
 * -Dldata.jdbc.url); the caller closes it.
 */
public class DBConnection {

    public Connection getDBConnection() throws SQLException, ClassNotFoundException {
        Class.forName("org.postgresql.Driver");
        return DriverManager.getConnection(System.getProperty("ldata.jdbc.url", "jdbc:postgresql://localhost:5432/ldata"));
    }
}
