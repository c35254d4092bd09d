package com.adventnet.mfw.message;

/** Stand-in for the host's message listener: receives what is published on a topic it subscribed to. */
public interface MessageListener {

    void onMessage(Object msg);
}
