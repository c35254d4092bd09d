/*
 * Reads the database space name from ScrapyProperties once, at class initialisation.
 */
package com.zoho.scrapy.server.constants;

import com.zoho.scrapy.common.util.ScrapyProperties;

public class MetaDataConstants {

    public static final String AUDITDB = ScrapyProperties.getInstance().db_space_name;
}
