package com.adventnet.mfw.service;

import com.adventnet.persistence.DataObject;

/**
 * Stand-in for the application-server host's service contract: the host creates a service, then
 * starts it, and stops and destroys it on shutdown (stubs.host.ServiceLauncher plays the host).
 */
public interface Service {

    void create(DataObject configuration) throws Exception;

    void start() throws Exception;

    void stop() throws Exception;

    void destroy() throws Exception;
}
