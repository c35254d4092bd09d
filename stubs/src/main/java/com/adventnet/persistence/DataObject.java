package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's persistence layer: rows read by a query, and the rows to update or add. */
public class DataObject {

    final List<Row> rows = new ArrayList<>();
    final List<Row> updated = new ArrayList<>();
    final List<Row> added = new ArrayList<>();

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public Row getFirstRow(String tableName) {
        for (Row row : rows) {
            if (row.getTableName().equals(tableName)) {
                return row;
            }
        }
        return null;
    }

    public void updateRow(Row row) {
        updated.add(row);
    }

    public void addRow(Row row) {
        added.add(row);
    }
}
