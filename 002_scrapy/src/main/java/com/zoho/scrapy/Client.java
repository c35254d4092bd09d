package com.zoho.scrapy;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Hands out a new HTTP client per request; the caller closes it.
 */
public class Client {

    public CloseableHttpClient getClient() {
        return HttpClients.createDefault();
    }
}
