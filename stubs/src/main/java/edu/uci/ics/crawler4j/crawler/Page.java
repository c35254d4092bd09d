package edu.uci.ics.crawler4j.crawler;

import edu.uci.ics.crawler4j.crawler.exceptions.PageBiggerThanMaxSizeException;
import edu.uci.ics.crawler4j.scrapy.dynamicpagefetcher.DynamicPage;
import edu.uci.ics.crawler4j.url.WebURL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): a fetched page, its status, content and parse result. */
public class Page {

    private final WebURL webURL;
    private int statusCode;
    private byte[] contentData;
    private String contentType;
    private String contentCharset;
    private Object parseData;
    private boolean isDynamic;
    private DynamicPage dynamicPage;
    private final List<String> redirectedUrls = new ArrayList<>();
    private Header[] fetchResponseHeaders;

    public Page(WebURL webURL) {
        this.webURL = webURL;
    }

    /**
     * Reads the body of a response, at most maxBytes of it. The request, the flag and the last
     * argument are not used by this stand-in.
     */
    public void load(HttpUriRequest request, HttpEntity entity, int maxBytes, boolean flag, Object extra)
            throws IOException, PageBiggerThanMaxSizeException {
        if (entity == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = entity.getContent()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (out.size() > maxBytes) {
                    throw new PageBiggerThanMaxSizeException("Page is bigger than " + maxBytes + " bytes");
                }
            }
        }
        contentData = out.toByteArray();
        if (entity.getContentType() != null) {
            contentType = entity.getContentType().getValue();
        }
        Charset charset = ContentType.getOrDefault(entity).getCharset();
        contentCharset = charset == null ? null : charset.name();
    }

    public WebURL getWebURL() {
        return webURL;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public byte[] getContentData() {
        return contentData;
    }

    public void setContentData(byte[] contentData) {
        this.contentData = contentData;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentCharset() {
        return contentCharset;
    }

    public Object getParseData() {
        return parseData;
    }

    public void setParseData(Object parseData) {
        this.parseData = parseData;
    }

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public void setDynamicPage(DynamicPage dynamicPage) {
        this.dynamicPage = dynamicPage;
    }

    public void addRedirectiedUrl(String url) {
        redirectedUrls.add(url);
    }

    public List<String> getRedirectedUrls() {
        return redirectedUrls;
    }

    public void setFetchResponseHeaders(Header[] headers) {
        this.fetchResponseHeaders = headers;
    }
}
