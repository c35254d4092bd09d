/*
 * Wraps java.util.logging so callers log by class name, with each overload fetching the Logger
 * named after that class. The main overload joins the args array into one string with getMessage
 * and logs it with the class and method as its source. It adds the throwable when one is given.
 * Thread ids can be added to and removed from a shared set through addDebugThread and
 * removeDebugThread.
 */
package com.zoho.scrapy.common.util;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Project           : Scrapy
 * Class Name        : ScrapyLogger.java
 * Description       : Class which handles Scrapy Logs
 **/

public class ScrapyLogger
{
    public static final String METHOD_ENTRY = "Entry";
    public static final String METHOD_EXIT = "Exit";
    private static Set<Long> debugThreads = new HashSet<>();

    public static void logMessage(Level logLevel, String className, String methodName, Object args[]){
        logMessage(logLevel, className, methodName, args, null);
    }

    public static void logMessage(Level logLevel, String className, Throwable e){
        Logger logger = Logger.getLogger(className);
        logger.log(logLevel, "", e);
    }

    /**
     * Unlike the other overloads, message is passed as a pattern and args as its parameters, so
     * the log formatter fills placeholders such as {0}.
     */
    public static void logMessage(String className, Level logLevel, String message, Object args[]){
        Logger logger = Logger.getLogger(className);
        logger.log(logLevel, message, args);
    }

    public static void logMessage(Level logLevel, String className, String methodName, Object args[], Throwable e)
    {
        Logger logger = Logger.getLogger(className);
        String logMessage = getMessage(args, e);

        if(e != null)
        {
            logger.logp(logLevel, className, methodName, logMessage, e);
        }
        else
        {
            logger.logp(logLevel, className, methodName, logMessage);
        }
    }

    /**
     * Each argument is followed by "::" and a null is written as "null", so {"a", null, 5} becomes
     * "a::null::5::". A null array gives an empty string.
     */
    private static String getMessage(Object args[], Throwable t)
    {
        StringBuilder sb = new StringBuilder();

        if(args!=null)
        {
            for(int i=0; i< args.length; i++)
            {
                if(args[i]==null)
                {
                    sb.append("null::");
                }
                else
                {
                    sb.append(args[i].toString());
                    sb.append("::");
                }
            }
        }

        return sb.toString();
    }

    public static void addDebugThread(long tid)
    {
        debugThreads.add(tid);
    }

    public static void removeDebugThread(long tid)
    {
        debugThreads.remove(tid);
    }
}
