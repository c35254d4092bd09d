/*
 * Names LDATA_TABLE and five columns, ID through STATUS, each with a 1-based position; STATUS_CODE
 * and STATUS are separate names at positions 4 and 5.
 */
package com.adventnet.scrapy;

public final class LDATA_TABLE
{
    private LDATA_TABLE(){}
    public static final String TABLE = "LDATA_TABLE";

    public static final String ID = "ID";
    public static final int ID_IDX = 1;

    public static final String COMPANY_ID = "COMPANY_ID";
    public static final int COMPANY_ID_IDX = 2;

    public static final String URL = "URL";
    public static final int URL_IDX = 3;

    public static final String STATUS_CODE = "STATUS_CODE";
    public static final int STATUS_CODE_IDX = 4;

    public static final String STATUS = "STATUS";
    public static final int STATUS_IDX = 5;
}
