package com.zoho.cache.cg;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Stand-in for the host's Redis connection pool: a Jedis pool on the local Redis, at
 * -Dredis.host / -Dredis.port (localhost:6379 unless set).
 */
public class RedisConnectionPoolHandler {

    private static final JedisPool POOL = createPool();

    private static JedisPool createPool() {
        JedisPoolConfig config = new JedisPoolConfig();
        config.setMaxTotal(64);
        return new JedisPool(config, System.getProperty("redis.host", "localhost"),
                Integer.parseInt(System.getProperty("redis.port", "6379")));
    }

    public static Jedis getRedisConnection() {
        return POOL.getResource();
    }

    public static void returnRedis(Jedis jedis) {
        jedis.close();
    }
}
