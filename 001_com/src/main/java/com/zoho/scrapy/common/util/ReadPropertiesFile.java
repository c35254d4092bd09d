/*
 * Loads a Java properties file from a path into a new Properties object. A failure is logged
 * rather than thrown, so the caller gets a set that may be empty.
 */
package com.zoho.scrapy.common.util;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Project           : Scrapy
 * Class Name        : ReadPropertiesFile.java
 * Description       : This Class is a Utility that loads properties from any file passed to it
 **/

public class ReadPropertiesFile
{
    public static final String CLASSNAME = ReadPropertiesFile.class.getName();

    public static Properties getProperties(String filepath, String fileName)
    {
        String methodName = "getProperties";
        FileInputStream fileIOStream = null;
        Properties properties = new Properties();

        try
        {
            // A null path skips loading and returns an empty set.
            if(filepath != null)
            {
                fileIOStream = new FileInputStream(filepath);
                properties.load(fileIOStream);
            }
        }
        catch (Exception e)
        {
            // fileName is used only as a label in this log line. A load that fails partway may
            // leave the keys already read in the returned set.
            ScrapyLogger.logMessage(Level.WARNING, CLASSNAME, methodName, new Object[]{"Exception Occurred While reading " + fileName}, e);
        }
        finally
        {
            // The close sits in finally so the stream is released after both success and failure.
            if (fileIOStream != null)
            {
                try
                {
                    fileIOStream.close();
                }
                catch (Exception e)
                {
                    ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
                }
            }
        }
        return properties;
    }
}
