/*
 * Reads scrapy-auto.properties from the conf folder under app.home once, when the class
 * initializes, and shares whether automation is enabled through one instance. If the file is
 * missing or empty, the constructor throws and the static block logs it. getInstance then returns
 * null, so reading the flag from it would throw a NullPointerException.
 */
package com.zoho.scrapy.common.util;

import com.zoho.conf.Configuration;

import java.util.Properties;
import java.util.logging.Level;

/**
 * Project           : Scrapy
 * Class Name        : ScrapyAutoProperties.java
 * Description       : Represents contents of any scrapy-auto Properties File and acts as a POJO
 **/

public class ScrapyAutoProperties
{
    private static final String CLASSNAME = ScrapyAutoProperties.class.getName();
    private static ScrapyAutoProperties props = null;

    public final boolean is_scrapy_automation_enabled;

    static
    {
        try
        {
            props = new ScrapyAutoProperties();
        }
        catch (Exception e)
        {
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, "static", null, e);
        }
    }

    private ScrapyAutoProperties() throws Exception
    {
        Properties properties = getScrapyAutoProperties();

        if (properties.size() == 0)
        {
            throw new Exception("scrapy-auto.properties not initialized");
        }

        // The "false" default applies only when the key is absent. parseBoolean gives true only
        // for "true" in any letter case, so "TRUE" gives true while "yes" or "1" give false.
        is_scrapy_automation_enabled = Boolean.parseBoolean(properties.getProperty("SCRAPY_AUTOMATION", "false"));
    }

    public static ScrapyAutoProperties getInstance()
    {
        return props;
    }

    private static Properties getScrapyAutoProperties()
    {
        String filePath = Configuration.getString("app.home") + "/conf/scrapy-auto.properties";
        return ReadPropertiesFile.getProperties(filePath,"Scrapy Automation Properties");
    }
}
