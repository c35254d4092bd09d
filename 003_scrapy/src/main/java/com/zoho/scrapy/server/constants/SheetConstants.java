/*
 * Holds the request parameter and response field names used with a spreadsheet web API, plus that
 * API's base address. All are compile-time constants, copied into callers at build time.
 */
package com.zoho.scrapy.server.constants;

public class SheetConstants {

    public static final String SHEET_METHOD = "method";
    public static final String WORKSHEET_ID = "worksheet_id";
    public static final String WORKSHEET_NAME = "worksheet_name";
    /**
     * The standard HTTP header name for credentials.
     */
    public static final String AUTHORIZATION = "Authorization";
    /**
     * Ends with a slash, so an endpoint path can be appended without adding one.
     */
    public static final String SHEET_API = "https://sheet.zoho.com/api/v2/";
    public static final String WORKBOOK_NAME = "workbook_name";
    public static final String COLUMN = "column";
    public static final String JSON_DATA = "json_data";
    public static final String RESOURCE_ID = "resource_id";
    public static final String WORKBOOKS = "workbooks";
    public static final String WORKSHEET_NAMES = "worksheet_names";
    public static final String ROW = "row";
    public static final String STATUS = "status";
    public static final String WORKBOOK_URL = "workbook_url";
    public static final String NAMED_RANGES = "namedranges";
    public static final String CONTENT = "content";
    public static final String ROW_DETAILS = "row_details";
    public static final String RANGE_DETAILS = "range_details";
    public static final String HEADER_ROW = "header_row";
    public static final String ROW_INDEX = "row_index";
}
