package com.adventnet.ds.query;

/** Stand-in for the host's query API: a column of a table ("*" for all of them). */
public class Column {

    private final String tableName;
    private final String columnName;

    private Column(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public static Column getColumn(String tableName, String columnName) {
        return new Column(tableName, columnName);
    }

    public String getColumnName() {
        return columnName;
    }
}
