package com.adventnet.mfw.message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's messenger: listeners subscribe to a topic and every message the host
 * publishes on it is handed to them, in this JVM.
 */
public class Messenger {

    private static final Map<String, List<MessageListener>> TOPICS = new ConcurrentHashMap<>();

    public static void subscribe(String topic, MessageListener listener, boolean persistent, Object filter) {
        TOPICS.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void publish(String topic, Object msg) {
        for (MessageListener listener : TOPICS.getOrDefault(topic, new CopyOnWriteArrayList<>())) {
            listener.onMessage(msg);
        }
    }
}
