package com.adventnet.ds.query;

/** Stand-in for the host's query API: rows from startIndex (1-based), at most numOfObjects of them. */
public class Range {

    private final int startIndex;
    private final int numOfObjects;

    public Range(int startIndex, int numOfObjects) {
        this.startIndex = startIndex;
        this.numOfObjects = numOfObjects;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getNumOfObjects() {
        return numOfObjects;
    }
}
