package com.adventnet.ds.query;

/** Stand-in for the host's query API: the comparators a Criteria takes. */
public interface QueryConstants {

    int EQUAL = 0;

    enum NullComparators {
        IS_NULL, IS_NOT_NULL
    }
}
