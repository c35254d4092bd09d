package edu.uci.ics.crawler4j.parser;

import edu.uci.ics.crawler4j.crawler.CrawlConfig;
import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.crawler.exceptions.ParseException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the modified crawler library the code was built on (the published one lacks members it calls). HTML content (or content of no type) becomes HtmlParseData in the page's charset;
 * other content is left as the raw bytes of the page.
 */
public class Parser {

    public Parser(CrawlConfig config) {
    }

    public void parse(Page page, String contextURL) throws NotAllowedContentException, ParseException {
        String type = page.getContentType();
        // Non-HTML gets no parse data; crawler4j gives text or binary data.
        if (type == null || type.toLowerCase().contains("html")) {
            Charset charset = page.getContentCharset() != null ? Charset.forName(page.getContentCharset()) : StandardCharsets.UTF_8;
            HtmlParseData data = new HtmlParseData();
            data.setHtml(new String(page.getContentData(), charset));
            page.setParseData(data);
        }
    }
}
