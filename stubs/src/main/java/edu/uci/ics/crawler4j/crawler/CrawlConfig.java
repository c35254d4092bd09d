package edu.uci.ics.crawler4j.crawler;

import edu.uci.ics.crawler4j.scrapy.dynamicpagefetcher.DynamicFetcherConfig;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.http.Header;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): the fetch settings, with plain defaults. */
public class CrawlConfig {

    private String proxyHost;
    private int proxyPort = 80;
    private String proxyUsername;
    private String proxyPassword;
    private final DynamicFetcherConfig dynamicFetcherConfig = new DynamicFetcherConfig();

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * These values are fixed here, whereas crawler4j's CrawlConfig has a setter for each.
     */
    public int getSocketTimeout() {
        return 20000;
    }

    public int getConnectionTimeout() {
        return 30000;
    }

    public int getMaxTotalConnections() {
        return 100;
    }

    public int getMaxConnectionsPerHost() {
        return 100;
    }

    public String getUserAgentString() {
        return "scrapy";
    }

    public Collection<Header> getDefaultHeaders() {
        return new ArrayList<>();
    }

    /** -1: no limit. */
    public int getMaxPagesToFetch() {
        return -1;
    }

    public int getMaxDownloadSize() {
        return 1048576;
    }

    public DynamicFetcherConfig getDynamicFetcherConfig() {
        return dynamicFetcherConfig;
    }
}
