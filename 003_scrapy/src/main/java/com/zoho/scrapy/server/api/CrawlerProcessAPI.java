/*
 * Fetches an LDataModel for HTML or JSON crawling, and sets one record's process or status code by
 * its ID; each may throw Exception.
 */
package com.zoho.scrapy.server.api;

import com.zoho.scrapy.server.crawler.process.model.LDataModel;

public interface CrawlerProcessAPI {
    
     LDataModel getLDataForHTMLCrawling() throws Exception;

     LDataModel getLDataForJSONCrawling() throws Exception;
     
     void updateLDataProcess(long lDataID, int process) throws Exception;

     void updateLDataStatus(long lDataID, int status) throws Exception;
}
