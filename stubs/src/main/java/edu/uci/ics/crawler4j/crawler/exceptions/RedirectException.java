package edu.uci.ics.crawler4j.crawler.exceptions;

import java.util.logging.Level;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls): a redirect that cannot be followed, with the level to log it at. */
public class RedirectException extends Exception {

    public final Level level;

    public RedirectException(Level level, String message) {
        super(message);
        this.level = level;
    }
}
