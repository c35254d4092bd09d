package com.zoho.conf;

/**
 * Stand-in for the host's configuration: every key is read from the JVM's system properties
 * (for example -Dapp.home=... -Dproduction=false).
 */
public class Configuration {

    public static String getString(String key) {
        return System.getProperty(key);
    }
}
