/*
 * Exercises RedisUtil's static helpers against a Redis server at localhost:6379: a lock, plain and
 * expiring strings, counters, pipelined reads and writes, sorted sets feeding a work queue,
 * hashes, per-agent cleanup and appends to JSON arrays. The tests share only the server. Each test
 * picks database indexes by hand: mostly 9, and 0, 1, 2 and 4 where RedisUtil's own key layout
 * needs them. cleanUp wipes the matching keys after every test.
 */
package com.zoho.scrapy.common.redis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** Runs against the local Redis; every key starts with "ut" and is removed afterwards. */
public class RedisUtilTest {

    /**
     * Database index for keys that need no fixed database; cleanUp scans 0 to 9, so it must stay
     * in that range.
     */
    private static final int DB = 9;

    @After
    public void cleanUp() {
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            // Scans indexes 0 to 9 because the tests write to 0, 1, 2, 4 and 9; the pattern *ut*
            // matches anywhere in the name, so it also removes url:urls:utapp,
            // Scheduled-Pages:utagent:utagent and doc:xutagent:5:1.
            for (int db = 0; db < 10; db++) {
                jedis.select(db);
                for (String key : jedis.keys("*ut*")) {
                    jedis.del(key);
                }
            }
        }
    }

    @Test
    public void lockIsExclusiveUntilRemoved() {
        // addLock succeeds only when the lock is absent, and getLock reports whether it is held;
        // after removeLock the same name can be taken again.
        assertTrue(RedisUtil.addLock("utLock", 1));
        assertTrue(RedisUtil.getLock("utLock", 1));
        assertFalse(RedisUtil.addLock("utLock", 1));
        RedisUtil.removeLock("utLock", 1, null);
        assertFalse(RedisUtil.getLock("utLock", 1));
        assertTrue(RedisUtil.addLock("utLock", 1));
    }

    @Test(timeout = 10000)
    public void stringsWithAndWithoutExpiry() {
        RedisUtil.setToRedis("ut:plain", "a", DB, false);
        assertEquals("a", RedisUtil.getFromRedis("ut:plain", DB));
        // Set with false, the key has no expiry and getTTL gives null rather than a number.
        assertNull(RedisUtil.getTTL("ut:plain", DB));

        RedisUtil.setToRedis("ut:exp", "b", DB, 500);
        // Unboxed straight to long, so a null TTL here would end the test with an exception.
        long ttl = RedisUtil.getTTL("ut:exp", DB);
        assertTrue(ttl > 0 && ttl <= 500);
        // updateInRedis keeps an existing key's TTL: after writing c with 9000 the TTL is still at
        // most 500, while the new key ut:new takes the 9000 and so exceeds 500.
        RedisUtil.updateInRedis("ut:exp", "c", DB, 9000L);
        assertEquals("c", RedisUtil.getFromRedis("ut:exp", DB));
        assertTrue(RedisUtil.getTTL("ut:exp", DB) <= 500);
        RedisUtil.updateInRedis("ut:new", "d", DB, 9000L);
        assertTrue(RedisUtil.getTTL("ut:new", DB) > 500);

        RedisUtil.incr("ut:count", DB);
        // ut:count starts absent, incr makes it 1, and incrBy 5 returns 6.
        assertEquals(Long.valueOf(6), RedisUtil.incrBy("ut:count", 5, DB, 100));

        Map<String, String> values = new HashMap<>();
        values.put("ut:p1", "1");
        values.put("ut:p2", "2");
        RedisUtil.setToRedisPipeline(values, DB);
        // A null map is answered with null.
        assertNull(RedisUtil.setToRedisPipeline(null, DB));
        // Values come back in the order of the keys asked for.
        assertEquals(Arrays.asList("1", "2"), RedisUtil.getFromRedisPipeline(Arrays.asList("ut:p1", "ut:p2"), DB));
        // ? matches exactly one character, so ut:p? finds both pipelined keys and not ut:plain.
        assertEquals(new HashSet<>(Arrays.asList("ut:p1", "ut:p2")), RedisUtil.keys("ut:p?", DB));

        RedisUtil.deleteKeyFromRedis("ut:plain", DB);
        RedisUtil.deleteKeyFromRedisPipeline(new HashSet<>(Arrays.asList("ut:p1", "ut:p2")), DB);
        assertNull(RedisUtil.getFromRedis("ut:plain", DB));
        assertTrue(RedisUtil.keys("ut:p?", DB).isEmpty());
    }

    @Test
    public void sortedSetsAndTheWorkQueue() {
        // The queue's sorted set sits in database 2 as url:urls:<agent>; its members name hashes
        // laid out as url:<agent>:<seed>:<page>.
        RedisUtil.zadd("url:urls:utapp", 1, "url:utapp:7:a", 2);
        Map<String, Double> members = new HashMap<>();
        members.put("url:utapp:7:b", 2.0);
        members.put("url:utapp:7:c", 3.0);
        RedisUtil.zaddPipeline("url:urls:utapp", members, 2);
        assertEquals(3, RedisUtil.zcard("url:urls:utapp", 2));
        // Indexes 0 to 1 take the two lowest scores, a at 1 and b at 2; the result is compared as
        // a set.
        assertEquals(new HashSet<>(Arrays.asList("url:utapp:7:a", "url:utapp:7:b")), RedisUtil.zrange("url:urls:utapp", 0, 1, 2));
        RedisUtil.zrem("url:urls:utapp", "url:utapp:7:c", 2);
        assertEquals(2, RedisUtil.zcard("url:urls:utapp", 2));

        RedisUtil.hmset("url:utapp:7:a", Collections.singletonMap("page", "a.html"), 2);
        // getWorkQueue for utapp with 0 gives the fields of the hash named by a, the lowest-scored
        // member left.
        assertEquals(Collections.singletonMap("page", "a.html"), RedisUtil.getWorkQueue("utapp", 0));
    }

    @Test
    public void hashes() {
        Map<String, String> hash = new HashMap<>();
        hash.put("f1", "v1");
        hash.put("f2", "v2");
        RedisUtil.hmset("ut:h1", hash, DB);
        assertEquals("v1", RedisUtil.hget("ut:h1", "f1", DB));
        assertEquals(hash, RedisUtil.hgetAll("ut:h1", DB));
        // Fields come back in the order asked, with null for the missing f9.
        assertEquals(Arrays.asList("v2", null), RedisUtil.hgetPipeline("ut:h1", Arrays.asList("f2", "f9"), DB));

        // The value is a JSON object whose members become the hash's fields; the number 3 is read
        // back as the string 3.
        RedisUtil.hmsetPipeline(Collections.singletonMap("ut:h2", "{\"f3\":3}"), DB);
        List<Map<String, String>> all = RedisUtil.hgetAllPipeline(new HashSet<>(Collections.singletonList("ut:h2")), DB);
        assertEquals(Collections.singletonMap("f3", "3"), all.get(0));

        Map<String, String> nx = new HashMap<>();
        nx.put("f1", "changed");
        nx.put("f4", "v4");
        // Only absent fields are written: f1 keeps v1 while f4 is added.
        RedisUtil.hsetnxPipeLine("ut:h1", nx, DB);
        assertEquals("v1", RedisUtil.hget("ut:h1", "f1", DB));
        assertEquals("v4", RedisUtil.hget("ut:h1", "f4", DB));
    }

    @Test
    public void clearDataRemovesAnAgentsKeys() {
        // Seeds an agent's keys straight through Jedis in the databases clearData works on: 0 for
        // scheduled pages, 1 for url keys, 2 for the sorted set and page hashes, 4 for doc keys.
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            jedis.select(0);
            jedis.set("Scheduled-Pages:utagent:utagent", "1");
            jedis.select(1);
            jedis.set("url:utagent:5", "1");
            jedis.set("url:utagent", "1");
            jedis.select(2);
            jedis.zadd("url:urls:utagent", 1, "url:utagent:5:x");
            jedis.zadd("url:urls:utagent", 1, "url:utagent:6:y");
            jedis.zadd("url:urls:utagent", 1, "url:utagent:50:z");
            jedis.set("url:utagent:5:x", "1");
            jedis.select(4);
            jedis.set("doc:utagent:5:1", "1");
            jedis.set("doc:utagent:6:1", "1");
            jedis.set("doc:utagent:50:1", "1");
            jedis.set("doc:xutagent:5:1", "1");

            // Clearing seed 5 removes only keys and members whose seed field is exactly 5.
            RedisUtil.clearData("utagent", Collections.singleton(5L));
            jedis.select(1);
            assertFalse(jedis.exists("url:utagent:5"));
            assertTrue(jedis.exists("url:utagent"));
            jedis.select(2);
            // Members with equal scores are ordered by their bytes, so url:utagent:50:z precedes
            // url:utagent:6:y.
            assertEquals(Arrays.asList("url:utagent:50:z", "url:utagent:6:y"), jedis.zrange("url:urls:utagent", 0, -1));
            assertFalse(jedis.exists("url:utagent:5:x"));
            jedis.select(4);
            assertFalse(jedis.exists("doc:utagent:5:1"));
            assertTrue(jedis.exists("doc:utagent:6:1"));
            // neither seed 50 nor the agent xutagent is seed 5 of utagent
            assertTrue(jedis.exists("doc:utagent:50:1"));
            assertTrue(jedis.exists("doc:xutagent:5:1"));

            // With null seeds every key of the agent goes, including the unseeded url:utagent and
            // the whole sorted set.
            RedisUtil.clearData("utagent", null);
            jedis.select(0);
            assertFalse(jedis.exists("Scheduled-Pages:utagent:utagent"));
            jedis.select(1);
            assertFalse(jedis.exists("url:utagent"));
            jedis.select(2);
            assertFalse(jedis.exists("url:urls:utagent"));
        }
    }

    @Test
    public void backLinksAreAppendedToJsonArrays() {
        // The first call stores a one-element array and the second appends to it; comparing
        // through JSONArray ignores spacing in the stored text.
        RedisUtil.updateRedisForBackLinksMap(Collections.singletonMap("ut:links", "a"), DB);
        RedisUtil.updateRedisForBackLinksMap(Collections.singletonMap("ut:links", "b"), DB);
        assertEquals("[\"a\",\"b\"]", new JSONArray(RedisUtil.getFromRedis("ut:links", DB)).toString());
    }
}
