/*
 * Static helpers that keep a crawler's shared state in Redis. They cover lock keys created through
 * a Lua SETNX with expiry, reads and writes of strings, sorted sets and hashes, MULTI/EXEC
 * batches, and bulk cleanup by agent name and seed id. Most public methods follow one pattern:
 * borrow a connection from RedisConnectionPoolHandler, SELECT the target db, run the commands,
 * then return the connection in finally. Only a pool-exhaustion message is retried, up to a bound;
 * other errors are logged and swallowed, and the caller gets the method's default value. cursorMap
 * carries per-app ZSCAN positions between getWorkQueue calls, and clearData holds the agent lock
 * from addLock while it deletes.
 */
package com.zoho.scrapy.common.redis.util;

import com.zoho.cache.cg.RedisConnectionPoolHandler;
import com.zoho.scrapy.common.redis.constants.RedisConstants;
import com.zoho.scrapy.common.util.ScrapyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Transaction;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;
import redis.clients.jedis.resps.Tuple;
import redis.clients.jedis.util.SafeEncoder;

public class RedisUtil {

	/**
	 * Passed as the class argument of every ScrapyLogger call here, so all log lines from these
	 * helpers carry one source name.
	 */
	private static final String CLASSNAME = RedisUtil.class.getName();
	/**
	 * Per appName, the last ZSCAN cursor getWorkQueue got back. It lets successive calls walk one
	 * app's sorted set a step at a time instead of restarting each call. The synchronized wrapper
	 * makes each single get or put atomic for callers on different threads.
	 */
	private static Map<String, String> cursorMap = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Adds a lock for a given key prefix.
	 * 
	 * @param keyPrefix The key prefix to lock.
	 * @return true if the lock is successfully added, false otherwise.
	 */
	public static boolean addLock(Object keyPrefix) {
		// Call the overloaded addLock method with null keySuffix
		return addLock(keyPrefix, null);
	}

	/**
	 * Adds a lock for a given key prefix and suffix.
	 * 
	 * @param keyPrefix The key prefix to lock.
	 * @param keySuffix The key suffix to lock.
	 * @return true if the lock is successfully added, false otherwise.
	 */
	public static boolean addLock(Object keyPrefix, Object keySuffix) {

		// The key has the shape prefix or prefix_suffix; for example, prefix "crawler" and suffix
		// 42 give "crawler_42". getLock and removeLock build the same shape, so all three must
		// stay in step or a lock could not be found or released.
		String key = null;

		// Generate the key using key prefix and suffix if it exists.
		if (keySuffix != null) {
			key = keyPrefix.toString() + "_" + keySuffix;
		} else {
			key = keyPrefix.toString();
		}

		// Set the lock key through setnx, which runs a lua script in db 6
		return setnx(key, RedisConstants.LOCKED_IN_STRING, RedisConstants.DATABASE_INDEX);
	}

	/**
	 * Sets a value for the given key only if the key does not already exist in
	 * Redis.
	 * 
	 * @param key   The key to be set.
	 * @param value The value to be set for the key.
	 * @param db    The database index to select in Redis.
	 * @return true if the key was successfully set, false otherwise.
	 */
	public static boolean setnx(String key, String value, int db) {
		// Gets its result from a Lua script, so SETNX and EXPIRE run as one server-side step and a
		// fresh key cannot be left without its TTL. The TTL argument is fixed at "50" seconds, so
		// a lock that is never removed frees itself after 50 s. The method returns true as soon as
		// the script reports 1. A 0 result (key already held) or pool exhaustion uses up one of
		// five attempts, with no pause between them. Any other error ends the loop at once.
		final String methodName = "setnx";
		Jedis jedis = null;
		boolean isLocked = false;
		boolean success = false;
		int retry = 0;
		// success is set only on an error path, so the loop ends on an error, after five attempts,
		// or by the early return inside the try.
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					// SELECT is per connection, and a pooled connection may still point at another
					// db from its previous use, so each method selects before its first command.
					jedis.select(db);

					String luaScript = "local key = KEYS[1]\n" + "local value = ARGV[1]\n"
							+ "local ttl = tonumber(ARGV[2])\n" + "\n" + "local setnxResult = redis.call('SETNX', key, value)\n"
							+ "\n" + "if setnxResult == 1 and ttl > 0 then\n" + "    redis.call('EXPIRE', key, ttl)\n" + "end\n"
							+ "\n" + "return setnxResult";

					// Execute the Lua script using the Redis eval command
					Long setnxResult = (Long) jedis.eval(luaScript, 1, key, value, "50");

					// Check the result
					if (setnxResult != null && setnxResult.intValue() == 1) {
						// Returning from inside the try still runs the finally block, so the
						// borrowed connection goes back to the pool on the success path too.
						return true;
					} else {
						// A 0 from SETNX means another holder has the key; it is treated as one
						// failed attempt, so a busy lock yields false after five quick tries.
						retry++;
						continue;
					}
				}
			} catch (JedisConnectionException e) {
				// Only the pool's "Could not get a resource" message is retried; any other
				// connection failure falls through to logging and ends the attempts.
				if (e.getMessage().contains("Could not get a resource from the pool")) {
					if (retry < 5) {
						retry++;
						continue;
					}
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
					// a later attempt that cannot borrow must not return this one again
					jedis = null;
				}
			}
		}
		// Reached only when no attempt saw 1, so the caller gets false.
		return isLocked;
	}

	/**
	 * Reports whether the lock key currently exists. It builds the same prefix or prefix_suffix
	 * key as addLock, encoded to bytes with SafeEncoder, and checks it in DATABASE_INDEX. Any call
	 * slower than 100 ms is logged at INFO with the prefix and suffix.
	 */
	public static boolean getLock(Object keyPrefix, Object keySuffix) {
		long t = System.currentTimeMillis();
		byte[] key;
		if (keySuffix != null) {
			key = SafeEncoder.encode(keyPrefix + "_" + keySuffix);
		} else {
			key = SafeEncoder.encode(keyPrefix.toString());
		}
		boolean b = get(key, RedisConstants.DATABASE_INDEX);
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, "getLock",
					new Object[] { "TimeTaken Exceeded: " + timeTaken, keyPrefix != null ? keyPrefix.toString() : null,
							keySuffix != null ? keySuffix.toString() : null });
		}
		return b;
	}

	/**
	 * Returns true when GET finds any value under the key and false when it finds none. A failure
	 * also returns false, so a caller cannot tell "not locked" from "could not check". Only pool
	 * exhaustion counts toward the five attempts.
	 */
	private static boolean get(byte[] key, int db) {
		final String methodName = "get";
		Jedis jedis = null;
		boolean lock = false;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					if (jedis.get(key) != null) {
						lock = true;
					}
					else {
					    lock=false;
					}
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		return lock;
	}

	/**
	 * The jedis argument lets a caller that already holds a connection delete the lock on it;
	 * clearData uses this inside its own connection's finally block.
	 */
	public static void removeLock(Object keyPrefix, Object jedis) {
		removeLock(keyPrefix, null, jedis);
	}

	/**
	 * Builds the lock key the same way as addLock and getLock, then deletes it from DATABASE_INDEX
	 * through deleteKeyFromRedis. When jedis is non-null, it is cast to Jedis there and used
	 * instead of a pooled connection.
	 */
	public static void removeLock(Object keyPrefix, Object keySuffix, Object jedis) {
		long t = System.currentTimeMillis();
		byte[] key;
		if (keySuffix == null) {
			key = SafeEncoder.encode(keyPrefix.toString());
		} else {
			key = SafeEncoder.encode(keyPrefix + "_" + keySuffix);
		}
		deleteKeyFromRedis(key, RedisConstants.DATABASE_INDEX, jedis);
		long timeTaken = (System.currentTimeMillis() - t);
		// The slow-call log is written only when this method borrowed its own connection, not when
		// it ran on a caller's connection.
		if (timeTaken > 100 && jedis == null) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, "removeLock",
					new Object[] { "TimeTaken Exceeded: " + timeTaken, keyPrefix != null ? keyPrefix.toString() : null,
							keySuffix != null ? keySuffix.toString() : null });
		}
	}

	/**
	 * Deletes one binary key and returns the DEL count, 1 if the key existed and 0 otherwise. It
	 * also returns 0 when every attempt fails. When a caller connection is supplied, it is used as
	 * is and is left for the caller to return; after this call it stays selected on db.
	 */
	private static long deleteKeyFromRedis(byte[] key, int db, Object jedis) {
		final String methodName = "deleteKeyFromRedis";
		Jedis jedisConn = null;
		long numberOfKeysDeleted = 0;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				if (jedis != null) {
					jedisConn = (Jedis) jedis;
				} else {
					jedisConn = RedisConnectionPoolHandler.getRedisConnection();
				}
				if (jedisConn != null) {
					jedisConn.select(db);
					// DEL on one key yields how many keys were actually removed, which becomes the
					// method's result.
					numberOfKeysDeleted = jedisConn.del(key);
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				// Only a connection this method borrowed goes back to the pool; a caller-owned
				// connection is left for its owner to return.
				if (jedisConn != null && jedis == null) {
					RedisConnectionPoolHandler.returnRedis(jedisConn);
				}
			}
		}

		return numberOfKeysDeleted;
	}

	/**
	 * String-key delete on a pooled connection. The DEL count is discarded, so deleting a missing
	 * key and a failed delete look the same to the caller.
	 */
	public static void deleteKeyFromRedis(String key, int db) {
		final String methodName = "deleteKeyFromRedis";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					jedis.del(key);
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { "TimeTaken Exceeded: " + timeTaken, key, db });
		}
	}

	/**
	 * Deletes every key in keySet inside one MULTI/EXEC, so the DELs run together on the server
	 * with no other client's command between them. An empty set runs an empty transaction and
	 * deletes nothing.
	 */
	public static void deleteKeyFromRedisPipeline(Set<String> keySet, int db) {
		final String methodName = "deleteKeyFromRedisPipeline";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					Transaction transaction = jedis.multi();  // Start the transaction (atomic)
					for (String key : keySet) {
						transaction.del(key);
					}
					transaction.exec();  // Execute the transaction
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { "TimeTaken Exceeded: " + timeTaken, keySet, db });
		}
	}

	/**
	 * Returns the hash for one member of the app's frontier sorted set "url:urls:<appName>" per
	 * call, read from FRONTIER_DATABASE_INDEX. Each call runs one ZSCAN step with COUNT 1 from the
	 * cursor stored for appName, saves the new cursor, and loads the first returned member as a
	 * hash key with HGETALL. The result is null when that step returns no matching member, even
	 * though the cursor still advances.
	 */
	public static Map<String, String> getWorkQueue(String appName, long seedId) {
		final String methodName = "getWorkQueue";
		long t = System.currentTimeMillis();
		Map<String, String> toReturn = null;
		Jedis jedis = null;
		String cursor = "";
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(RedisConstants.FRONTIER_DATABASE_INDEX);

					ScanParams params = new ScanParams();
					// COUNT is only a hint to Redis, so one step may return no member or several.
					// Only the first one returned is used.
					params.count(1);

					// With appName "news" and seedId 7, the member filter becomes "url:news:7:*".
					// A seedId of 0 drops the seed part and matches by the "url:news" prefix
					// alone.
					if (appName != null && seedId != 0) {
						params.match("url:" + appName + ":" + seedId + ":*");
					} else if (appName != null) {
						params.match("url:" + appName + "*");
					}

					// cursorMap is one synchronized map shared by every caller, made with the class.
					if (cursorMap == null) {
						cursorMap = new HashMap<String, String>();
					}
					// The cursor is kept per appName only, so calls for different seedIds of the
					// same app continue one shared scan position.
					if (cursorMap.get(appName) != null) {
						cursor = cursorMap.get(appName);
					}

					ScanResult<Tuple> result = jedis.zscan("url:urls:" + appName, cursor, params);
					if (result != null) {
						// When the scan has covered the whole set, Redis returns cursor "0", so
						// the next call for this app starts again from the beginning.
						cursor = result.getCursor();
						cursorMap.put(appName, cursor);
						if (!result.getResult().isEmpty()) {
							Tuple tuple = result.getResult().get(0);
							// Each sorted-set member is itself the name of a hash in the same db,
							// and that hash's fields are what the caller receives.
							toReturn = jedis.hgetAll(tuple.getElement());
						}
					}
					success = true;

				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {
				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}

		}

		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, appName, seedId });
		}
		return toReturn;
	}

	/**
	 * Removes an agent's crawl data from every db in REDIS_DBS while holding the agent's lock. The
	 * outer loop makes up to 21 rounds (retry 0 through 20) to take the lock with
	 * addLock(agentName), sleeping 100 ms after each refused round. Once the lock is held, the
	 * inner loop borrows a connection and makes up to five attempts at the deletion pass, counting
	 * only pool exhaustion. When a round fails to get the lock on every try, the method gives up
	 * without deleting anything.
	 */
	public static void clearData(String agentName, Set<Long> seedIds) {
		final String methodName = "clearData";
		long t = System.currentTimeMillis();
		boolean isLocked = false;
		boolean success = false;
		int retry = 0;
		int redisConnectionRetry = 0;
		Jedis jedis = null;
		long count = 0;
		try {
			while (!success && retry <= 20) {
				// addLock writes the lock under key agentName in DATABASE_INDEX with a 50 s TTL.
				// Each round here therefore costs up to five SETNX tries plus the 100 ms sleep.
				isLocked = addLock(agentName);
				if (isLocked) {
					while (!success && redisConnectionRetry < 5) {
						try {
							jedis = RedisConnectionPoolHandler.getRedisConnection();
							for (int db : RedisConstants.REDIS_DBS) {
								jedis.select(db);
								// With seed ids, each seed narrows the deletion. For agent "a1"
								// and seed 5, db 1 loses key "url:a1:5", and a db outside 0 to 3
								// loses keys matching "*:a1:5:*". The two db 0 keys do not include
								// the seed, so they are the same for every seed.
								if (agentName != null && seedIds != null && !seedIds.isEmpty()) {
									for (Long l : seedIds) {
										long seed = l;

										if (db == 0) {
											jedis.del("Scheduled-Pages:" + agentName + ":" + agentName);
											jedis.del("Processed-Pages:" + agentName + ":" + agentName);

										} else if (db == 1) {
											jedis.del("url:" + agentName + ":" + seed);
										} else if (db == 2 || db == 3) {
											// Dbs 2 and 3 hold the sorted set "url:urls:<agent>"
											// whose members name hash keys. flushMembers removes
											// the members matching this seed and deletes the
											// hashes they name.
											flushMembers(jedis, agentName, Long.toString(seed));
										} else {
											// count sums only the keys removed through flushDB;
											// the single-key DELs and flushMembers deletions are
											// not counted in the logged total.
											count += flushDB(jedis, "*:" + agentName + ":" + seed + ":*");
										}
									}
								} else if (agentName != null
										&& (db == 0 || db == 1
												|| db == 6
												|| db == 7)) {
									if (db == 0) {
										jedis.del("Scheduled-Pages:" + agentName + ":" + agentName);
										jedis.del("Processed-Pages:" + agentName + ":" + agentName);

									} else if (db == 1) {
										jedis.del("url:" + agentName);
									} else {
										// Only keys holding the agent's name between colons, so
										// neither another agent's keys nor the lock held here.
										count += flushDB(jedis, "*:" + agentName + ":*");
									}
								} else if (agentName != null
										&& (db == 2 || db == 3)) {
									// A null seedId makes flushMembers match every member starting
									// with "url:<agent>".
									flushMembers(jedis, agentName, null);
								}
							}

							ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
									new Object[] { "APPNAME: " + agentName, "Total keys deleted: " + count });
							success = true;
						} catch (JedisConnectionException e) {
							if (e.getMessage().contains("Could not get a resource from the pool")) {
								redisConnectionRetry++;
								continue;
							}
							// A connection error other than pool exhaustion is logged and ends
							// the attempt, as in the other methods.
							ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
							success = true;
						} catch (Exception e) {
							ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName,
									new Object[] { "Could not clear data in redis", "APPNAME: " + agentName }, e);
							success = true;
						} finally {
							// The lock is released in finally on the same connection, so it goes
							// away after every inner attempt, including a failed one. removeLock
							// borrows its own connection when jedis is still null.
							removeLock(agentName, jedis);
							if (jedis != null) {
								RedisConnectionPoolHandler.returnRedis(jedis);
							}
						}
					}
				} else {
					// The lock is held elsewhere. An interrupt during this sleep reaches the outer
					// catch, which logs it and ends the method.
					Thread.sleep(100L);
				}
				retry++;
			}
		} catch (Exception e) {
			ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName,
					new Object[] { "Could not clear data in redis", "APPNAME: " + agentName }, e);
		}

		long timeTaken = (System.currentTimeMillis() - t);
		// The threshold here is 500 ms, not 100. getTimeTakeStrMsg labels the delay; for example,
		// 1200 ms gives "TimeTakenHigh".
		if (timeTaken > 500) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { getTimeTakeStrMsg(timeTaken), timeTaken, "Total keys deleted: " + count, agentName, seedIds });
		}
	}

	/**
	 * Walks the sorted set "url:urls:<agentName>" on the caller's connection and currently
	 * selected db, with ZSCAN using COUNT 100. Each returned member is removed from the set with
	 * ZREM, and the key the member names is deleted with DEL. The scan repeats until Redis hands
	 * back cursor "0". Errors are logged and stop the walk without reaching the caller.
	 */
	private static void flushMembers(Jedis jedis, String agentName, String seedId) {
		String methodName = "flushMembers";
		String cursor = "";
		if (jedis != null) {
			try {
				ScanParams params = new ScanParams();

				if (seedId != null) {
					params.match("url:" + agentName + ":" + seedId + ":*").count(100);
				} else {
					params.match("url:" + agentName + "*").count(100);
				}

				do {
					ScanResult<Tuple> result = jedis.zscan("url:urls:" + agentName, cursor, params);
					if (result != null) {
						cursor = result.getCursor();
						for (Tuple tuple : result.getResult()) {
							jedis.zrem("url:urls:" + agentName, tuple.getElement());
							// The member bytes are turned back into a String to name the hash key
							// that the member points to, in the same db.
							jedis.del(new String(tuple.getBinaryElement()));
						}
					}

				} while (!cursor.equals("0"));
			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName,
						new Object[] { "Could not clear data in redis", "APPNAME: " + agentName }, e);
			}
		} else {
			ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL " });
		}
	}

	/**
	 * Deletes every key in the caller's selected db that matches pattern, and returns how many DEL
	 * removed. The result is 0 when nothing matches or on error. It first gathers all matching
	 * names through a full SCAN into a set held in memory, then removes them with one multi-key
	 * DEL.
	 */
	private static Long flushDB(Jedis jedis, String pattern) {
		String methodName = "flushDB";
		long t = System.currentTimeMillis();
		Long toReturn = 0l;
		try {
			if (jedis != null) {
				Set<String> matchingKeys = new HashSet<>();
				ScanParams params = new ScanParams();
				params.match(pattern);
				params.count(100);
				getScanResultValues(jedis, matchingKeys, params);
				if (!matchingKeys.isEmpty()) {
					toReturn = jedis.del(matchingKeys.toArray(new String[matchingKeys.size()]));
				}
			} else {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
			}

		} catch (Exception e) {
			ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 500) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { timeTaken, getTimeTakeStrMsg(timeTaken), pattern });
		}
		return toReturn;
	}

	/**
	 * For each map entry, reads the JSON array string stored under the key, appends the new value,
	 * and writes the whole array back. A missing key starts a one-element array; for example,
	 * stored ["a"] plus value "b" becomes ["a","b"]. GET and SET are separate commands. The plain
	 * SET also leaves the key with no expiry.
	 */
	public static void updateRedisForBackLinksMap(Map keyValue, int db) {
		final String methodName = "updateIgniteForBackLinksMap";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					for (Object key : keyValue.keySet()) {
						JSONArray links = null;
						Object value = jedis.get(key.toString());
						if (value != null) {
							links = new JSONArray(value.toString());
							links.put(keyValue.get(key));
						} else {
							links = new JSONArray();
							links.put(keyValue.get(key));
						}
						jedis.set(key.toString(), links.toString());
					}
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}

			} catch (JedisConnectionException e) {
				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}

		}

		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { "TimeTaken Exceeded: " + timeTaken, keyValue, db });
		}
	}

	/**
	 * Returns the remaining TTL in seconds, or null when the key exists without an expiry (TTL
	 * -1). A missing key reports -2, which is not -1, so it is returned as -2. The result is also
	 * null when every attempt fails.
	 */
	public static Long getTTL(String key, int db) {
		final String methodName = "getTTL";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		Long TTL = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					// TTL is read twice, so the value returned can differ from the one compared if
					// the key expires or changes between the two calls.
					TTL = jedis.ttl(key) != -1 ? jedis.ttl(key) : null;
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { "TimeTaken Exceeded: " + timeTaken, key, db });
		}
		return TTL;
	}

	/**
	 * Writes value and decides the key's expiry. A caller ttl applies only when the key did not
	 * exist before; for an existing key, any positive remaining TTL is carried over and a caller
	 * ttl is ignored. For example, an existing key with 120 s left, updated with ttl 600, ends
	 * with 120 s. A new key given ttl 600 ends with 600 s.
	 */
	public static void updateInRedis(String key, String value, int db, Long ttl) {
		final String methodName = "updateInRedis";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					boolean newData = jedis.get(key) == null;
					// Keep the existing TTL only if the key has one (-1: no expiry, -2: missing key)
					ttl = (ttl != null && newData) ? ttl : jedis.ttl(key) > 0 ? jedis.ttl(key) : null;
					// SET drops any TTL on the key, which is why the chosen TTL is applied again
					// right after it.
					jedis.set(key, value);
					if (ttl != null) {
						jedis.expire(key, ttl);
					}
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { "TimeTaken Exceeded: " + timeTaken, key, value, db });
		}
	}

	/**
	 * SET followed by an optional EXPIRE. The expiry is applied only when expireTime is non-null
	 * and REDIS_KEY_EXPIRE_ENABLED is on; otherwise SET leaves the key with no TTL even if it had
	 * one before.
	 */
	public static void setToRedis(String key, String value, int db, Integer expireTime) {
		final String methodName = "setToRedis";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					jedis.set(key, value);
					if (expireTime != null && RedisConstants.REDIS_KEY_EXPIRE_ENABLED) {
						jedis.expire(key, expireTime);
					}
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}

		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, key, value, db, expireTime });
		}

	}

	/**
	 * Chooses between the configured REDIS_KEY_EXPIRE_TIME and no expiry, then delegates to the
	 * Integer overload, where the global enable flag still applies.
	 */
	public static void setToRedis(String key, String value, int db, boolean isExpire) {
		if (isExpire) {
			setToRedis(key, value, db, Integer.valueOf(RedisConstants.REDIS_KEY_EXPIRE_TIME));
		} else {
			setToRedis(key, value, db, null);
		}

	}

	/**
	 * Runs one SET per map entry inside a MULTI/EXEC and returns the EXEC replies in the map's
	 * iteration order. The result is null when every attempt fails, and an empty list for an empty
	 * map. The expiries are set afterwards with separate EXPIRE commands, outside the transaction.
	 */
	public static List<Object> setToRedisPipeline(Map<String, String> keyValue, int db) {
		final String methodName = "setToRedisPipeline";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		List<Object> result = null;
		// A null map returns null without touching Redis: the loop does not run.
		boolean success = keyValue == null;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				if (keyValue != null) {
					jedis = RedisConnectionPoolHandler.getRedisConnection();
					if (jedis != null) {
						jedis.select(db);
						Transaction transaction = jedis.multi();
						for (Map.Entry<String, String> keyValueEntrySet : keyValue.entrySet()) {
							transaction.set(keyValueEntrySet.getKey(), keyValueEntrySet.getValue());
						}
						result = transaction.exec();
						// Set expiration time on keys
						if (jedis.isConnected()) {
							for (String key : keyValue.keySet()) {
								if (RedisConstants.REDIS_KEY_EXPIRE_ENABLED) {
									jedis.expire(key, RedisConstants.REDIS_KEY_EXPIRE_TIME);
								}
							}
						}
						success = true;
					} else {
						ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
					}
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {

				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}

			}

		}

		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, keyValue, db });
		}
		return result;

	}

	/**
	 * Plain GET. null means either the key is missing or all attempts failed; the two cases are
	 * not distinguished.
	 */
	public static String getFromRedis(String key, int db) {
		String methodName = "getFromRedis";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		String value = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					value = jedis.get(key);
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {

				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { "TimeTaken Exceeded: " + timeTaken, key, db });
		}
		return value;
	}

	/**
	 * Queues one GET per key in a MULTI/EXEC. The reply list matches the order of keys, with a
	 * null entry for each missing key. The whole result is null when every attempt fails.
	 */
	public static List<Object> getFromRedisPipeline(List<String> keys, int db) {
		String methodName = "getFromRedisPipeline";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		List<Object> value = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					Transaction transaction = jedis.multi();
					for (String key : keys) {
						transaction.get(key);
					}
					value = transaction.exec();
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {

				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}

		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, keys, db });
		}
		return value;
	}

	/**
	 * INCR creates a missing key at 0 before adding 1. The EXPIRE after it restarts the full
	 * REDIS_KEY_EXPIRE_TIME on every increment, so a counter that keeps being touched does not
	 * expire. The new value is not returned.
	 */
	public static void incr(String key, int db) {
		final String methodName = "incr";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					jedis.incr(key);
					if (RedisConstants.REDIS_KEY_EXPIRE_ENABLED) {
						jedis.expire(key, RedisConstants.REDIS_KEY_EXPIRE_TIME);
					}
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { "TimeTaken Exceeded: " + timeTaken, key, db });
		}
	}

	/**
	 * Returns the counter after adding integer; for example, an absent key with integer 5 gives 5.
	 * The result stays 0L when every attempt fails. The expireTime argument takes effect only
	 * while REDIS_KEY_EXPIRE_ENABLED is on.
	 */
	public static Long incrBy(String key, long integer, int db, int expireTime) {
		final String methodName = "incrBy";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		Long value = 0L;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					value = jedis.incrBy(key, integer);
					if (RedisConstants.REDIS_KEY_EXPIRE_ENABLED) {
						jedis.expire(key, expireTime);
					}
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, key, integer, db });
		}
		return value;
	}

	/**
	 * Returns the members ranked start through end inclusive, with negative indexes counted from
	 * the end, so 0 and -1 return the whole set. The result is an empty set on failure.
	 */
	public static Set<String> zrange(String key, long start, long end, int db) {
		final String methodName = "zrange";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		Set<String> zrangeValues = new HashSet<String>();
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					// The members are copied into a HashSet, so the score order Redis returns them
					// in is not kept.
					zrangeValues.addAll(jedis.zrange(key, start, end));
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {
				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, key, start, end, db });
		}
		return zrangeValues;
	}

	public static void zrem(String key, String member, int db) {
		// Wraps the single member so both overloads share one retry and logging path.
		zrem(key, new String[] { member }, db);
	}

	/**
	 * ZREM of all given members in one command. Members that are not in the set are ignored by
	 * Redis, and how many were removed is not reported.
	 */
	public static void zrem(String key, String[] members, int db) {
		final String methodName = "zrem";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					jedis.zrem(key, members);
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}

		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, key, Arrays.asList(members), db });
		}

	}

	/**
	 * Adds the member or updates its score. When expiry is enabled, it then restarts the whole
	 * sorted set's TTL, so each write extends the life of every member.
	 */
	public static void zadd(String key, double score, String member, int db) {
		final String methodName = "zadd";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					jedis.zadd(key, score, member);
					if (RedisConstants.REDIS_KEY_EXPIRE_ENABLED) {
						jedis.expire(key, RedisConstants.REDIS_KEY_EXPIRE_TIME);
					}
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, key, score, member, db });
		}
	}

	/**
	 * The members map gives member to score, and an empty map returns without touching Redis. Each
	 * entry queues a ZADD and, when enabled, an EXPIRE of the same key inside one MULTI/EXEC. The
	 * repeated EXPIREs leave the same TTL as a single one would.
	 */
	public static void zaddPipeline(String key, Map<String, Double> members, int db) {
		if (members.size() > 0) {
			final String methodName = "zaddPipeline";
			long t = System.currentTimeMillis();
			Jedis jedis = null;
			boolean success = false;
			int retry = 0;
			while (!success && retry < 5) {
				try {
					jedis = RedisConnectionPoolHandler.getRedisConnection();
					if (jedis != null) {
						jedis.select(db);
						Transaction transaction = jedis.multi();
						for (Map.Entry<String, Double> membersEntrySet : members.entrySet()) {
							transaction.zadd(key, membersEntrySet.getValue(), membersEntrySet.getKey());
							if (RedisConstants.REDIS_KEY_EXPIRE_ENABLED) {
								transaction.expire(key, RedisConstants.REDIS_KEY_EXPIRE_TIME);
							}
						}
						transaction.exec();
						success = true;
					} else {
						ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
					}
				} catch (JedisConnectionException e) {

					if (e.getMessage().contains("Could not get a resource from the pool")) {
						retry++;
						continue;
					}
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

					success = true;

				} catch (Exception e) {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

					success = true;
				} finally {
					if (jedis != null) {
						RedisConnectionPoolHandler.returnRedis(jedis);
					}
				}
			}
			long timeTaken = (System.currentTimeMillis() - t);
			if (timeTaken > 100) {
				ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
						new Object[] { "TimeTaken Exceeded: " + timeTaken, key, members, db });
			}
		}
	}

	/**
	 * Writes all fields of hash into the hash at key; fields not named in hash keep their values.
	 * When enabled, it restarts the key's TTL.
	 */
	public static void hmset(String key, Map<String, String> hash, int db) {
		final String methodName = "hmset";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					jedis.hmset(key, hash);
					if (RedisConstants.REDIS_KEY_EXPIRE_ENABLED) {
						jedis.expire(key, RedisConstants.REDIS_KEY_EXPIRE_TIME);
					}
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}

		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, key, hash, db });
		}
	}

	/**
	 * The input maps each Redis key to a JSON object string. Each object becomes a field map with
	 * every value turned to text; for example, {"a":1,"b":"x"} yields fields a="1" and b="x", and
	 * a nested object yields its JSON text. The parsing runs before the retry loop and outside any
	 * try, so malformed JSON throws to the caller before Redis is touched. A null map runs an
	 * empty transaction.
	 */
	public static void hmsetPipeline(Map<String, String> hash, int db) {
		final String methodName = "hmsetPipeline";
		Map<String, Map<String, String>> hashes = new HashMap<String, Map<String, String>>();
		if (hash != null) {
			for (Map.Entry<String, String> entry : hash.entrySet()) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject obj = new JSONObject(entry.getValue());
				for (String key : obj.keySet()) {
					map.put(key, obj.get(key).toString());
				}
				hashes.put(entry.getKey(), map);
			}
		}
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					Transaction transaction = jedis.multi();
					// One HMSET and, when enabled, one EXPIRE per hash, all queued in a single
					// MULTI/EXEC.
					for (Map.Entry<String, Map<String, String>> hashsEntrySet : hashes.entrySet()) {
						transaction.hmset(hashsEntrySet.getKey(), hashsEntrySet.getValue());
						if (RedisConstants.REDIS_KEY_EXPIRE_ENABLED) {
							transaction.expire(hashsEntrySet.getKey(), RedisConstants.REDIS_KEY_EXPIRE_TIME);
						}
					}
					transaction.exec();
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, hash, db });
		}
	}

	/**
	 * Returns the number of members, 0 for a missing key; a failed call also yields 0.
	 */
	public static long zcard(String key, int db) {
		final String methodName = "zcard";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		long value = 0;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					value = jedis.zcard(key);
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}

			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { "TimeTaken Exceeded: " + timeTaken, key, db });
		}
		return value;
	}

	/**
	 * HGETALL gives an empty map for a missing key, while null is returned only when every attempt
	 * failed.
	 */
	public static Map<String, String> hgetAll(String key, int db) {
		final String methodName = "hgetAll";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		Map<String, String> value = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					value = jedis.hgetAll(key);
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, key, db });
		}
		return value;
	}

	/**
	 * Queues one HGETALL per key in a MULTI/EXEC and returns the hashes in the iteration order of
	 * keys. Because keys is a Set, the caller must iterate the same set instance to pair each
	 * result with its key. The list is empty when every attempt fails.
	 */
	public static List<Map<String, String>> hgetAllPipeline(Set<String> keys, int db) {
		final String methodName = "hgetAll";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		List<Map<String, String>> value = new ArrayList<Map<String, String>>();
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					Transaction transaction = jedis.multi();
					for (String key : keys) {
						transaction.hgetAll(key);
					}
					List<Object> responseObjs = transaction.exec();
					for (Object obj : responseObjs) {
						// Each EXEC reply for HGETALL is a field map, hence the cast; a missing
						// key contributes an empty map.
						value.add((Map<String, String>) obj);
					}
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					// Pool exhaustion on the fifth and final attempt is logged, where the other
					// methods give up on it silently.
					if (retry == 5) {
						ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
					}
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
				success = true;
			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, keys, db });
		}
		return value;
	}

	/**
	 * Collects matching key names with incremental SCAN steps of COUNT 60 rather than one blocking
	 * KEYS call. The result is an empty set when nothing matches and null when every attempt
	 * fails.
	 */
	public static Set<String> keys(String pattern, int db) {
		final String methodName = "keys";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		Set<String> values = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry < 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					values = new HashSet<String>();
					ScanParams params = new ScanParams();
					params.match(pattern);
					params.count(60);
					getScanResultValues(jedis, values, params);
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { "TimeTaken Exceeded: " + timeTaken, pattern, db });
		}
		return values;
	}

	/**
	 * Runs a full SCAN from cursor "0" until Redis returns "0" again, adding every batch to
	 * values. SCAN may report the same key more than once across batches, and the set collapses
	 * those repeats. Exceptions are not caught here and reach the caller's handler.
	 */
	private static void getScanResultValues(Jedis jedis, Set<String> values, ScanParams params) {
		final String methodName = "getScanResultValues";
		String nextCursor = "0";
		long t = System.currentTimeMillis();
		do {
			ScanResult<String> scanResult = jedis.scan(nextCursor, params);
			List<String> keys = scanResult.getResult();
			nextCursor = scanResult.getCursor();
			values.addAll(keys);
		} while (!nextCursor.equals("0"));
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 500) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { getTimeTakeStrMsg(timeTaken), timeTaken });
		}
	}

	/**
	 * Maps a duration in ms to a label by thresholds: under 500 TimeTakenNormal, under 1000
	 * TimeTakenMore, under 5000 TimeTakenHigh, under 10000 TimeTakenVeryHigh, under 30000
	 * TimeTakenCritical, otherwise TimeTakenAbnormal. For example, 750 gives TimeTakenMore. The
	 * callers here call it only past 500 ms.
	 */
	private static String getTimeTakeStrMsg(long timeTaken) {
		if (timeTaken < 500) {
			return "TimeTakenNormal";
		}
		if (timeTaken < 1000) {
			return "TimeTakenMore";
		}
		if (timeTaken < 5000) {
			return "TimeTakenHigh";
		}
		if (timeTaken < 10000) {
			return "TimeTakenVeryHigh";
		}
		if (timeTaken < 30000) {
			return "TimeTakenCritical";
		}
		return "TimeTakenAbnormal";
	}

	/**
	 * Reads one hash field, giving null for a missing key or field or when every attempt fails.
	 * The bound retry <= 5 allows six pool-exhaustion attempts, one more than most methods here.
	 */
	public static String hget(String key, String field, int db) {
		final String methodName = "getFromRedisDocID";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		String value = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry <= 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					value = jedis.hget(key, field);
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}
		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[] { "TimeTaken Exceeded: " + timeTaken, key, db });
		}
		return value;
	}

	/**
	 * Queues one HGET per field of the same hash in a MULTI/EXEC. The replies come back in the
	 * order of fields, with null for absent fields. Like hget, it allows six attempts.
	 */
	public static List<Object> hgetPipeline(String key, List<String> fields, int db) {
		final String methodName = "getFromRedisPipelineDocID";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		List<Object> value = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry <= 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					Transaction transaction = jedis.multi();
					for (String field : fields) {
						transaction.hget(key, field);
					}
					value = transaction.exec();
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}

		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, key, db });
		}
		return value;
	}

	/**
	 * Queues one HSETNX per entry on the hash at key. Each reply is 1 when the field was written
	 * and 0 when it already existed, so existing values are kept. After EXEC, when enabled, a
	 * separate EXPIRE restarts the hash's TTL while the connection still reports connected. Up to
	 * six attempts are made.
	 */
	public static List<Object> hsetnxPipeLine(String key, Map<String, String> keyValues, int db) {
		final String methodName = "hsetnxPipeLine";
		long t = System.currentTimeMillis();
		Jedis jedis = null;
		List<Object> value = null;
		boolean success = false;
		int retry = 0;
		while (!success && retry <= 5) {
			try {
				jedis = RedisConnectionPoolHandler.getRedisConnection();
				if (jedis != null) {
					jedis.select(db);
					Transaction transaction = jedis.multi();
					for (Map.Entry<String, String> entry : keyValues.entrySet()) {
						transaction.hsetnx(key, entry.getKey(), entry.getValue());
					}
					value = transaction.exec();
				    // Set expiration time on the hash key
                    if (jedis.isConnected()) {
                        if (RedisConstants.REDIS_KEY_EXPIRE_ENABLED) {
                            jedis.expire(key, RedisConstants.REDIS_KEY_EXPIRE_TIME);
                        }
                    }
					success = true;
				} else {
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[] { "Jedis connection is NULL" });
				}
			} catch (JedisConnectionException e) {

				if (e.getMessage().contains("Could not get a resource from the pool")) {
					retry++;
					continue;
				}
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;

			} catch (Exception e) {
				ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);

				success = true;
			} finally {
				if (jedis != null) {
					RedisConnectionPoolHandler.returnRedis(jedis);
				}
			}
		}

		long timeTaken = (System.currentTimeMillis() - t);
		if (timeTaken > 100) {
			ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName,
					new Object[] { "TimeTaken Exceeded: " + timeTaken, key, db });
		}
		return value;
	}
}
