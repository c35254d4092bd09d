package com.adventnet.ds.query;

/** Stand-in for the host's query API: a SELECT on one table. */
public interface SelectQuery {

    void setCriteria(Criteria criteria);

    void setRange(Range range);

    void addSelectColumn(Column column);

    Table getTable();

    Criteria getCriteria();

    Range getRange();
}
