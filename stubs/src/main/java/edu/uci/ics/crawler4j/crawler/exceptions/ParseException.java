package edu.uci.ics.crawler4j.crawler.exceptions;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls). */
public class ParseException extends Exception {

    public ParseException() {
    }

    public ParseException(String message) {
        super(message);
    }
}
