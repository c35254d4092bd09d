package com.adventnet.collaboration;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host's data-space registry: the names reserved in this JVM. */
public class Collaboration {

    private final Set<String> dataSpaces = ConcurrentHashMap.newKeySet();

    public boolean dataSpaceExists(String name) {
        return dataSpaces.contains(name);
    }

    public void reserveDataSpace(String name) {
        dataSpaces.add(name);
    }
}
