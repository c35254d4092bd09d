package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's query API: a WHERE condition kept as SQL with its values as parameters.
 * Supports EQUAL, IS_NULL / IS_NOT_NULL and and().
 */
public class Criteria {

    private final String sql;
    private final List<Object> values = new ArrayList<>();

    public Criteria(Column column, Object value, int comparator) {
        if (comparator != QueryConstants.EQUAL) {
            throw new IllegalArgumentException("Unsupported comparator " + comparator);
        }
        sql = quote(column) + " = ?";
        values.add(value);
    }

    public Criteria(Column column, QueryConstants.NullComparators comparator) {
        sql = quote(column) + (comparator == QueryConstants.NullComparators.IS_NULL ? " IS NULL" : " IS NOT NULL");
    }

    private Criteria(String sql, List<Object> first, List<Object> second) {
        this.sql = sql;
        values.addAll(first);
        values.addAll(second);
    }

    public Criteria and(Criteria other) {
        return new Criteria("(" + sql + ") AND (" + other.sql + ")", values, other.values);
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getValues() {
        return values;
    }

    private static String quote(Column column) {
        return "\"" + column.getColumnName() + "\"";
    }
}
