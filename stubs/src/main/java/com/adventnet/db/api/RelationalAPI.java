package com.adventnet.db.api;

import com.adventnet.ds.query.DataSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the host's relational API: JDBC connections to the PostgreSQL database ldata
 * (another URL with -Dldata.jdbc.url) and plain SQL run on them.
 */
public class RelationalAPI {

    private static final RelationalAPI INSTANCE = new RelationalAPI();

    public static RelationalAPI getInstance() {
        return INSTANCE;
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("ldata.jdbc.url", "jdbc:postgresql://localhost:5432/ldata"));
    }

    public DataSet executeQuery(String sql, Connection conn) throws SQLException {
        Statement statement = conn.createStatement();
        statement.execute(sql);
        return new DataSet(statement.getResultSet());
    }
}
