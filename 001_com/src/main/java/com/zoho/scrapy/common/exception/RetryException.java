package com.zoho.scrapy.common.exception;

/**
 * Project           : Scrapy
 * Class Name        : RetryException.java
 * Description       : Signals that the process has to be retried
 **/

public class RetryException extends RuntimeException
{
    /**
     * Unchecked, so it can pass through methods that declare no exceptions.
     */
    public RetryException(String message)
    {
        super(message);
    }
}
