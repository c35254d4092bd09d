package com.adventnet.mfw.bean;

import com.adventnet.collaboration.Collaboration;
import com.adventnet.persistence.Persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's bean registry, holding the beans the project looks up: the data-space
 * registry and the persistence beans (both on the PostgreSQL database ldata, or -Dldata.jdbc.url).
 */
public class BeanUtil {

    private static final Map<String, Object> BEANS = new HashMap<>();

    static {
        BEANS.put("CollaborationBean", new Collaboration());
        BEANS.put("PersistenceLite", new Persistence());
        BEANS.put("AuditdbPersistenceLite", new Persistence());
    }

    public static Object lookup(String name) throws Exception {
        Object bean = BEANS.get(name);
        if (bean == null) {
            throw new Exception("No bean named " + name);
        }
        return bean;
    }
}
