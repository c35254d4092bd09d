package edu.uci.ics.crawler4j.crawler.exceptions;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls). */
public class RestrictedCrawlingException extends RuntimeException {

    public RestrictedCrawlingException() {
    }

    public RestrictedCrawlingException(String message) {
        super(message);
    }
}
