package edu.uci.ics.crawler4j.url;

import java.net.URI;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): resolves a link against the page it was found on; null when it is not a valid URL. */
public class URLCanonicalizer {

    public static String getCanonicalURL(String href, String context) {
        try {
            URI resolved = new URI(context).resolve(href.trim()).normalize();
            return resolved.getScheme() == null ? null : resolved.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
