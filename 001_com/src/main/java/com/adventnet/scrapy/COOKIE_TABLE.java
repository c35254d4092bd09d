/*
 * Holds the name COOKIE_TABLE and its three column names, each paired with a fixed 1-based
 * position from ID to STATUS.
 */
package com.adventnet.scrapy;

public final class COOKIE_TABLE
{
    private COOKIE_TABLE(){}
    public static final String TABLE = "COOKIE_TABLE";

    public static final String ID = "ID";
    public static final int ID_IDX = 1;

    public static final String COOKIE = "COOKIE";
    public static final int COOKIE_IDX = 2;

    public static final String STATUS = "STATUS";
    public static final int STATUS_IDX = 3;
}
