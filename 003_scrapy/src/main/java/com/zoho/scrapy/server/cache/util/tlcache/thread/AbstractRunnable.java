/*
 * Base for tasks whose work goes in execute: run calls ThreadLocalUtil.invalidateAll before and
 * after it, carries the creator's logger flag onto the running thread, and logs any Exception at
 * SEVERE instead of rethrowing it.
 */
package com.zoho.scrapy.server.cache.util.tlcache.thread;

import com.zoho.scrapy.common.util.ScrapyLogger;
import com.zoho.scrapy.server.util.ThreadLocalUtil;

import java.util.logging.Level;

public abstract class AbstractRunnable implements Runnable {

    private static final String CLASSNAME 	= 	AbstractRunnable.class.getName();

    boolean debugLogger = false;

    /**
     * Reads the flag on the thread that builds the task, so run can reapply it on whatever thread
     * runs the task.
     */
    public AbstractRunnable() {
        debugLogger = ThreadLocalUtil.isLoggerEnabled();
    }

    public void run() {

        final String methodName	=	"run";

        long tid				=	-1;

        try {

            ThreadLocalUtil.invalidateAll();

            if(debugLogger){
                tid = Thread.currentThread().getId();
                ThreadLocalUtil.setLoggerEnabled(debugLogger);
            }

            execute();

        } catch (Exception e) {

            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

        } finally {

            ThreadLocalUtil.invalidateAll();

        }
    }

    public abstract void execute() throws Exception;
}
