package com.zoho.scrapy.common.exception;

/**
 * Project           : Scrapy
 * Class Name        : CrawlerOutputTableException.java
 * Description       : Signals a problem with the crawler output table
 **/

public class CrawlerOutputTableException extends Exception
{
    /**
     * Checked exception, so every caller has to catch or declare it; the message is the only
     * detail carried.
     */
    public CrawlerOutputTableException(String msg)
    {
        super(msg);
    }
}
