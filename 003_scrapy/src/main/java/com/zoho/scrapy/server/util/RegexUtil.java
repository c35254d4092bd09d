package com.zoho.scrapy.server.util;

import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * Compiled once and escaped, since a bare "." would split at every character.
     */
    private static final Pattern DOT = Pattern.compile("\\.");

    /**
     * Splits on "." into at most limit parts, so "www.example.co.uk" with 3 gives
     * [www, example, co.uk].
     */
    public static String[] splitDot(String value, int limit) {
        return DOT.split(value, limit);
    }
}
