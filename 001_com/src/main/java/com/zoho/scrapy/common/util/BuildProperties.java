/*
 * Loads build.properties from the conf folder under the app.home setting once, when the class
 * initializes, and shares BUILD_VERSION and CURRENT_MIGRATION as doubles through one instance. Any
 * failure in loading or parsing is logged by the static block, and getInstance then returns null.
 */
package com.zoho.scrapy.common.util;

import com.zoho.conf.Configuration;

import java.util.Properties;
import java.util.logging.Level;

/**
 * Project           : Scrapy
 * Class Name        : BuildProperties.java
 * Description       : Represents contents of any Build.Properties File and acts as a POJO
 **/

public class BuildProperties
{
    private static final String CLASSNAME = BuildProperties.class.getName();
    private static BuildProperties buildProps = null;

    public final double buildVersion;
    public final double currentMigration;

    static
    {
        try
        {
            buildProps = new BuildProperties();
        }
        catch (Exception e)
        {
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, "static", null, e);
        }
    }

    private BuildProperties() throws Exception
    {
        Properties properties = getBuildProperties();

        // A missing or unreadable file comes back as an empty Properties object, so an empty set
        // counts as a failure.
        if (properties.size() == 0)
        {
            throw new Exception("build.properties not initialized");
        }

        // A missing key gives null here, and Double.parseDouble then throws.
        buildVersion = Double.parseDouble(properties.getProperty("BUILD_VERSION"));
        currentMigration = Double.parseDouble(properties.getProperty("CURRENT_MIGRATION"));
    }

    public static BuildProperties getInstance()
    {
        return buildProps;
    }

    private static Properties getBuildProperties()
    {
        String filePath = Configuration.getString("app.home") + "/conf/build.properties";
        return ReadPropertiesFile.getProperties(filePath,"Build Properties");
    }
}
