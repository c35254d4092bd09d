package edu.uci.ics.crawler4j.parser;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): the HTML of a parsed page. */
public class HtmlParseData {

    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
