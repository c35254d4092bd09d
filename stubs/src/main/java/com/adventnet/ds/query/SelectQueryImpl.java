package com.adventnet.ds.query;

/** Stand-in for the host's query API: a SELECT of all columns of one table. */
public class SelectQueryImpl implements SelectQuery {

    private final Table table;
    private Criteria criteria;
    private Range range;

    public SelectQueryImpl(Table table) {
        this.table = table;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public void addSelectColumn(Column column) {
        // every column is selected
    }

    public Table getTable() {
        return table;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public Range getRange() {
        return range;
    }
}
