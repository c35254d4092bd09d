package edu.uci.ics.crawler4j.url;

import com.google.common.net.InternetDomainName;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): answers whether a name is a public suffix, from Guava's public-suffix list. */
public class TLDList {

    private static final TLDList INSTANCE = new TLDList();

    public static TLDList getInstance() {
        return INSTANCE;
    }

    public boolean contains(String domain) {
        try {
            return InternetDomainName.from(domain).isPublicSuffix();
        } catch (IllegalArgumentException e) {
            // not a valid name, such as a wildcard entry "*.uk"
            return false;
        }
    }
}
