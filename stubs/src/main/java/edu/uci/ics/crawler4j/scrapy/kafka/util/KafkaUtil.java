package edu.uci.ics.crawler4j.scrapy.kafka.util;

import java.util.logging.Logger;

/** Stand-in for the modified crawler library the code was built on (the published one lacks members it calls). There is no message broker here, so no consumer is started. */
public class KafkaUtil {

    public static void startConsumers() {
        Logger.getLogger(KafkaUtil.class.getName()).info("No message broker: consumers not started");
    }
}
