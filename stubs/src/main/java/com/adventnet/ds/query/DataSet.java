package com.adventnet.ds.query;

import java.sql.ResultSet;

/** Stand-in for the host's query result: the JDBC result of a statement (null when it gave none). */
public class DataSet {

    private final ResultSet resultSet;

    public DataSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }
}
