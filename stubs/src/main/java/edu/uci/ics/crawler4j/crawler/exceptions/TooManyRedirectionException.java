package edu.uci.ics.crawler4j.crawler.exceptions;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls). */
public class TooManyRedirectionException extends Exception {

    public TooManyRedirectionException() {
    }

    public TooManyRedirectionException(String message) {
        super(message);
    }
}
