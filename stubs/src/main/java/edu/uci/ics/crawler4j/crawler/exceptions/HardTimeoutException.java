package edu.uci.ics.crawler4j.crawler.exceptions;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls). */
public class HardTimeoutException extends RuntimeException {

    public HardTimeoutException() {
    }

    public HardTimeoutException(String message) {
        super(message);
    }
}
