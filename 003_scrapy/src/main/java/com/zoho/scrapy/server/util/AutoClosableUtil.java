package com.zoho.scrapy.server.util;

/**
 * Holds one resource for a try-with-resources block and closes it at the end; nothing is closed
 * when no resource was set.
 */
public class AutoClosableUtil<T extends AutoCloseable> implements AutoCloseable {

    private T obj;

    public T setObj(T obj) {
        this.obj = obj;
        return obj;
    }

    @Override
    public void close() throws Exception {
        if (obj != null) {
            obj.close();
        }
    }
}
