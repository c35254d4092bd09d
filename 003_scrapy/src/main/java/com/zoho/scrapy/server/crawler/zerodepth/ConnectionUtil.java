/*
 * Fetches a single page by HTTP GET through a pooled Apache HttpClient, following redirects by
 * hand and recording the outcome on a crawler4j Page. Either constructor builds the client from a
 * CrawlConfig: timeouts, pool sizes, an optional proxy with credentials, user agent and default
 * headers, with automatic redirects turned off. getStaticPage then loops, sending one request per
 * hop and stopping at a non-redirect status, the caller's URL limit or twenty redirects. Every
 * Exception and Error raised inside getStaticPage is caught and turned into a numeric status code
 * on the page. close releases the client once the instance is done.
 */
package com.zoho.scrapy.server.crawler.zerodepth;

import com.zoho.scrapy.common.util.ScrapyLogger;
import com.zoho.scrapy.server.util.ScrapyUtil;

import edu.uci.ics.crawler4j.crawler.CrawlConfig;
import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.crawler.exceptions.HardTimeoutException;
import edu.uci.ics.crawler4j.crawler.exceptions.PageBiggerThanMaxSizeException;
import edu.uci.ics.crawler4j.crawler.exceptions.RedirectException;
import edu.uci.ics.crawler4j.crawler.exceptions.RestrictedCrawlingException;
import edu.uci.ics.crawler4j.crawler.exceptions.TooManyRedirectionException;
import edu.uci.ics.crawler4j.url.URLCanonicalizer;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.logging.Level;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class ConnectionUtil
{
    private static final String CLASSNAME = ConnectionUtil.class.getName();
    /**
     * Built once by the constructor and reused by every getStaticPage call until close.
     */
    private CloseableHttpClient httpClient;
    /**
     * Assigned only by the no-argument constructor; the other constructor reads its argument and
     * leaves this null.
     */
    private CrawlConfig config;
    
    public ConnectionUtil(CrawlConfig config) 
    {
        // Redirects are disabled here so that getStaticPage can count each hop and record it on
        // the page; Expect: 100-continue is off and cookies follow the "standard" spec.
        RequestConfig requestConfig = RequestConfig.custom().setExpectContinueEnabled(false).setCookieSpec("standard").setRedirectsEnabled(false).setSocketTimeout(config.getSocketTimeout()).setConnectTimeout(config.getConnectionTimeout()).build();
        RegistryBuilder<ConnectionSocketFactory> connRegistryBuilder = RegistryBuilder.create();
        connRegistryBuilder.register("http", PlainConnectionSocketFactory.INSTANCE);
        
        try 
        {
            // If the system SSL factory can't be obtained, the failure is only logged and the
            // registry holds just http, so https URLs then have no socket factory.
            SSLConnectionSocketFactory connectionFactory = SSLConnectionSocketFactory.getSystemSocketFactory();
            connRegistryBuilder.register("https", connectionFactory);
        }
        catch (Exception ex)
        {
            ScrapyLogger.logMessage(Level.INFO, CLASSNAME, "ConnectionUtil", new Object[]{"Http connection exception"});
        }
        
        Registry<ConnectionSocketFactory> connRegistry = connRegistryBuilder.build();
        // getMaxTotalConnections caps all open connections in the pool and
        // getMaxConnectionsPerHost caps those to any one route.
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(connRegistry);
        connectionManager.setMaxTotal(config.getMaxTotalConnections());
        connectionManager.setDefaultMaxPerRoute(config.getMaxConnectionsPerHost());
        SocketConfig sc = SocketConfig.custom().setSoTimeout(config.getSocketTimeout()).build();
        connectionManager.setDefaultSocketConfig(sc);
        // useSystemProperties makes the client read standard JVM networking properties wherever no
        // explicit setting below overrides them.
        HttpClientBuilder clientBuilder = HttpClientBuilder.create().useSystemProperties();
        // A proxy is used only when the config names a host; credentials are added only when a
        // username is also set, and are scoped to that proxy's host and port.
        if (ScrapyUtil.isExists(config.getProxyHost()))
        {
           if (ScrapyUtil.isExists(config.getProxyUsername())) 
           {
               BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
               credentialsProvider.setCredentials(new AuthScope(config.getProxyHost(), config.getProxyPort()), new UsernamePasswordCredentials(config.getProxyUsername(), config.getProxyPassword()));
               clientBuilder.setDefaultCredentialsProvider(credentialsProvider);
           }
           HttpHost proxy = new HttpHost(config.getProxyHost(), config.getProxyPort());
           clientBuilder.setProxy(proxy);
        }
        
        clientBuilder.setDefaultRequestConfig(requestConfig);
        clientBuilder.setConnectionManager(connectionManager);
        clientBuilder.setUserAgent(config.getUserAgentString());
        clientBuilder.setDefaultHeaders(config.getDefaultHeaders());       
        httpClient = clientBuilder.build();
    }
    
    /**
     * Same client setup as the other constructor but from a default CrawlConfig, which it also
     * keeps in the config field; a change to one constructor has to be repeated in the other.
     */
    public ConnectionUtil() 
    {
        config = new CrawlConfig();
        RequestConfig requestConfig = RequestConfig.custom().setExpectContinueEnabled(false).setCookieSpec("standard").setRedirectsEnabled(false).setSocketTimeout(config.getSocketTimeout()).setConnectTimeout(config.getConnectionTimeout()).build();
        RegistryBuilder<ConnectionSocketFactory> connRegistryBuilder = RegistryBuilder.create();
        connRegistryBuilder.register("http", PlainConnectionSocketFactory.INSTANCE);
        
        try 
        {
            SSLConnectionSocketFactory connectionFactory = SSLConnectionSocketFactory.getSystemSocketFactory();
            connRegistryBuilder.register("https", connectionFactory);
        }
        catch (Exception ex)
        {
            ScrapyLogger.logMessage(Level.INFO, CLASSNAME, "ConnectionUtil", new Object[]{"Http connection exception"});
        }
        
        Registry<ConnectionSocketFactory> connRegistry = connRegistryBuilder.build();
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(connRegistry);
        connectionManager.setMaxTotal(config.getMaxTotalConnections());
        connectionManager.setDefaultMaxPerRoute(config.getMaxConnectionsPerHost());
        SocketConfig sc = SocketConfig.custom().setSoTimeout(config.getSocketTimeout()).build();
        connectionManager.setDefaultSocketConfig(sc);
        HttpClientBuilder clientBuilder = HttpClientBuilder.create().useSystemProperties();
        if (ScrapyUtil.isExists(config.getProxyHost()))
        {
           if (ScrapyUtil.isExists(config.getProxyUsername())) 
           {
               BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
               credentialsProvider.setCredentials(new AuthScope(config.getProxyHost(), config.getProxyPort()), new UsernamePasswordCredentials(config.getProxyUsername(), config.getProxyPassword()));
               clientBuilder.setDefaultCredentialsProvider(credentialsProvider);
           }
           HttpHost proxy = new HttpHost(config.getProxyHost(), config.getProxyPort());
           clientBuilder.setProxy(proxy);
        }
        
        clientBuilder.setDefaultRequestConfig(requestConfig);
        clientBuilder.setConnectionManager(connectionManager);
        clientBuilder.setUserAgent(config.getUserAgentString());
        clientBuilder.setDefaultHeaders(config.getDefaultHeaders());       
        httpClient = clientBuilder.build();
    }
    
    /**
     * Closing the client also shuts its connection pool, so the instance can't fetch again
     * afterwards; an IOException is logged rather than thrown.
     */
    public void close() 
    {
        String methodName = "close";
        if(httpClient != null)
        {
            try 
            {
                httpClient.close();
            } 
            catch (IOException e) 
            {
                ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
            }
        }
    }
    
    /**
     * Builds a GET carrying the custom headers from a raw map; each key and value is cast to
     * String, so other types throw ClassCastException, and a null map adds no headers.
     */
    private HttpUriRequest newHttpUriRequest(String url, Map customHeaders) 
    {
        HttpGet httpGet = new HttpGet(url);
        if(customHeaders != null)
        {
            for (Object key : customHeaders.keySet()) 
            {
                httpGet.setHeader((String) key, (String) customHeaders.get(key));
            }
        }
        return httpGet;
    }

    /**
     * Executes with the shared client; the caller owns the returned response and must close it.
     */
    private CloseableHttpResponse getResponse(HttpUriRequest request) throws IOException
    {
        return httpClient.execute(request);
    }
    
    /**
     * Fills page with a status code, and on 200 also its content type, body and headers, starting
     * from the page's own URL. A maxURLsToBeCrawled of -1 means no caller limit on redirects;
     * customHeaders may be null.
     */
    public void getStaticPage(Page page, Map customHeaders, int maxURLsToBeCrawled) 
    {
        String methodName = "getPageInfo";
        String url = page.getWebURL().getURL();
        HttpUriRequest request = null;
        CloseableHttpResponse response = null;
        try 
        {
            int redirectionCount = 0;
            int responseCode;
            do
            {
                ScrapyUtil.getUrlDomain(url);
                ScrapyUtil.getUrlSubDomain(url);
                // Each hop builds a fresh request for the current url, which a redirect replaces
                // below.
                request = newHttpUriRequest(url, customHeaders);
                if (response != null)
                {
                    // A redirect's answer gives its pooled connection back before the next request.
                    response.close();
                }
                response = getResponse(request);
                responseCode=response.getStatusLine().getStatusCode();
                // 300, 301, 302, 303, 307 and 308 all count as redirects; the same list ends the
                // loop in the while condition, so both must change together.
                if(responseCode == HttpStatus.SC_MOVED_PERMANENTLY || responseCode == HttpStatus.SC_MOVED_TEMPORARILY || responseCode == HttpStatus.SC_TEMPORARY_REDIRECT || responseCode == HttpStatus.SC_SEE_OTHER || responseCode == HttpStatus.SC_MULTIPLE_CHOICES || responseCode == 308)
                {
                    Header header = response.getFirstHeader("Location");
                    if (header == null) 
                    {
                        throw new RedirectException(Level.WARNING, "Unexpected error, Location header value is null for URL: "+url);
                    }
                    // The Location value is resolved against the current url, so relative targets
                    // become absolute.
                    url = URLCanonicalizer.getCanonicalURL(header.getValue(), url);
                    if(url == null)
                    {
                        throw new RedirectException(Level.WARNING, "Unexpected error, URL: "+url+" is redirected to NOTHING");
                    }
                    redirectionCount++;
                    // Example with maxURLsToBeCrawled 3: hops one and two are recorded, hop three
                    // gives 3 > 2 and ends the fetch with the redirect status and no body. With 1
                    // or 0 the first redirect already stops it.
                    if (maxURLsToBeCrawled != -1 && redirectionCount > maxURLsToBeCrawled - 1) 
                    {
                        ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[]{url + " :: Redirection count reached max URL limit."});
                        page.setStatusCode(responseCode);
                        return;
                    }
                    else
                    {
                        // The target is recorded before it is fetched, so the page's list can hold
                        // a target whose fetch later fails.
                        page.addRedirectiedUrl(url);
                    }
                }
                else if(responseCode == 200)
                {
                    page.setStatusCode(responseCode);
                    if (response.getEntity() != null) 
                    {
                        Header type = response.getEntity().getContentType();
                        if (type != null) 
                        {
                            page.setContentType(type.getValue());
                        }
                    }
                    // Status is set to 200 first, but an exception from load replaces it in the
                    // catch blocks, for example 5 for PageBiggerThanMaxSizeException.
                    page.load(request, response.getEntity(), 3048576, true, null);
                    page.setFetchResponseHeaders(response.getAllHeaders());
                }
                else
                {
                    // Any other status, such as 404 or 500, is stored without loading a body, and
                    // the loop ends because it is not a redirect code.
                    page.setStatusCode(responseCode);
                }
                // Hard cap independent of maxURLsToBeCrawled: with -1 or any limit above 20, the
                // twentieth redirect throws here even though it was already added to the page.
                if (redirectionCount >= 20) 
                {
                    ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[]{url + " :: Discarded due to Too many redirects."});
                    throw new TooManyRedirectionException();
                }
            }
            while(responseCode == HttpStatus.SC_MOVED_PERMANENTLY || responseCode == HttpStatus.SC_MOVED_TEMPORARILY || responseCode == HttpStatus.SC_TEMPORARY_REDIRECT || responseCode == HttpStatus.SC_SEE_OTHER || responseCode == HttpStatus.SC_MULTIPLE_CHOICES || responseCode == 308); 
        }
        catch (PageBiggerThanMaxSizeException e) 
        {
            // Each catch maps one failure kind to its own page status: 5 here, 8 for a bad
            // redirect, 12 for unknown or refused hosts, 11 for timeouts and other socket,
            // protocol or SSL errors, 10, 14 and 15 for the crawler4j exceptions, 3 for anything
            // else. The log always shows the starting URL, not the last hop.
            page.setStatusCode(5);
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] {"Http connection exception for url - " + page.getWebURL().getURL() }, e);
        }
        catch (RedirectException e) 
        {
            page.setStatusCode(8);
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] {"Http connection exception for url - " + page.getWebURL().getURL() }, e);
        }
        catch (UnknownHostException | HttpHostConnectException e) 
        {
            // HttpHostConnectException is itself a SocketException, so catching it here before the
            // next block gives refused connections 12 rather than 11.
            page.setStatusCode(12);
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] {"Http connection exception for url - " + page.getWebURL().getURL() }, e);
        }
        catch (SocketTimeoutException | ConnectTimeoutException | NoHttpResponseException | ClientProtocolException | SSLException | SocketException e) 
        {
            page.setStatusCode(11);
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] {"Http connection exception for url - " + page.getWebURL().getURL() }, e);
        }
        catch (TooManyRedirectionException e) 
        {
            page.setStatusCode(10);
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] {"Http connection exception for url - " + page.getWebURL().getURL() }, e);
        }
        catch (HardTimeoutException e) 
        {
            page.setStatusCode(14);
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] {"Http connection exception for url - " + page.getWebURL().getURL() }, e);
        }
        catch (RestrictedCrawlingException e) 
        {
            page.setStatusCode(15);
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] {"Http connection exception for url - " + page.getWebURL().getURL() }, e);
        }
        catch (Exception | Error e) 
        {
            // Errors are caught as well as exceptions, so even an OutOfMemoryError while loading
            // ends as status 3 instead of leaving the method.
            page.setStatusCode(3);
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] {"Http connection exception for url - " + page.getWebURL().getURL() }, e);
        }
        finally
        {
            if (response != null) 
            {
                if (response.getEntity() == null && request != null) 
                {
                    request.abort();
                }
                // The last answer is closed as well, whether its body was loaded or not.
                try
                {
                    response.close();
                }
                catch (IOException e)
                {
                    ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
                }
            }
        }
    }
}
