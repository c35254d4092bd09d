package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's persistence layer, over PostgreSQL by JDBC with values as parameters.
 * Table and column names are quoted as given; rows are updated by their "ID" column.
 */
public class Persistence {

    public DataObject get(SelectQuery query) throws SQLException {
        String tableName = query.getTable().getTableName();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(tableName));
        List<Object> params = new ArrayList<>();
        Criteria criteria = query.getCriteria();
        if (criteria != null) {
            sql.append(" WHERE ").append(criteria.getSql());
            params.addAll(criteria.getValues());
        }
        if (query.getRange() != null) {
            sql.append(" LIMIT ? OFFSET ?");
            params.add(query.getRange().getNumOfObjects());
            params.add(query.getRange().getStartIndex() - 1);
        }
        DataObject dataObject = new DataObject();
        try (Connection conn = RelationalAPI.getInstance().getConnection(); PreparedStatement st = prepare(conn, sql.toString(), params);
             ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                Row row = new Row(tableName);
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.values.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
                }
                dataObject.rows.add(row);
            }
        }
        return dataObject;
    }

    public void update(DataObject dataObject) throws SQLException {
        try (Connection conn = RelationalAPI.getInstance().getConnection()) {
            for (Row row : dataObject.updated) {
                List<String> sets = new ArrayList<>();
                List<Object> params = new ArrayList<>();
                for (String column : row.changed) {
                    sets.add(quote(column) + " = ?");
                    params.add(row.get(column));
                }
                params.add(row.get("ID"));
                String sql = "UPDATE " + quote(row.getTableName()) + " SET " + String.join(", ", sets) + " WHERE \"ID\" = ?";
                try (PreparedStatement st = prepare(conn, sql, params)) {
                    st.executeUpdate();
                }
            }
        }
    }

    public void add(DataObject dataObject) throws SQLException {
        try (Connection conn = RelationalAPI.getInstance().getConnection()) {
            for (Row row : dataObject.added) {
                List<String> columns = new ArrayList<>();
                List<String> marks = new ArrayList<>();
                for (String column : row.values.keySet()) {
                    columns.add(quote(column));
                    marks.add("?");
                }
                String sql = "INSERT INTO " + quote(row.getTableName()) + " (" + String.join(", ", columns) + ") VALUES ("
                        + String.join(", ", marks) + ")";
                try (PreparedStatement st = prepare(conn, sql, new ArrayList<>(row.values.values()))) {
                    st.executeUpdate();
                }
            }
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, List<Object> params) throws SQLException {
        PreparedStatement st = conn.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            st.setObject(i + 1, params.get(i));
        }
        return st;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
