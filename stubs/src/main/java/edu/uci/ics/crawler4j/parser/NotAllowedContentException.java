package edu.uci.ics.crawler4j.parser;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls). */
public class NotAllowedContentException extends Exception {

    public NotAllowedContentException(String message) {
        super(message);
    }
}
