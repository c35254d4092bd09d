/*
 * Limits how many grants each listed domain may hold at once, pairing per-domain caps read from an
 * XML file with live counters kept in Redis. initializeFunnelUrlsFromFile must run first, because
 * canBeFunneled treats any domain missing from funnelUrlDetails as unlimited. A true from
 * canBeFunneled raises the domain's counter and removeFunnelProcess lowers it again; both changes
 * run under the shared Redis lock FUNNEL_PROCESS.
 */
package com.zoho.scrapy.server.crawler.process.util;

import com.zoho.conf.Configuration;
import com.zoho.scrapy.common.redis.constants.RedisConstants;
import com.zoho.scrapy.common.redis.util.RedisUtil;
import com.zoho.scrapy.common.util.ScrapyLogger;
import com.zoho.scrapy.server.util.ScrapyUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.ParseSettings;
import org.jsoup.parser.Parser;

public class FunnelProcessUtil {

	private static final String	URL				= "url";
	private static final String	COUNT			= "count";
	private static final String	DOMAIN			= "domain";
	private static final String	FUNNEL_PROCESS	= "FUNNEL_PROCESS";
	private static final String	CLASSNAME		= FunnelProcessUtil.class.getName();
	/**
	 * Keys are domains after removeWWW, and lookups use the given string as is; a domain repeated
	 * in the file keeps its last count.
	 */
	public static Map<String, Integer> funnelUrlDetails = new HashMap<>();

	public static void initializeFunnelUrlsFromFile() throws Exception{
		String confFilePath = Configuration.getString("app.home") + "/conf/Scrapy/FunneledDomains";
		String filename = "domainFunnels.xml";
		String funnelUrlsFilePath = confFilePath + "/" + filename;
		String xmlContent = getFileContent(funnelUrlsFilePath);
		Parser parser = Parser.htmlParser();
		parser.settings(new ParseSettings(true, true)); // tag and attribute case preserve
		Document xmlDoc = parser.parseInput(xmlContent, "");
		for (Element e : xmlDoc.select(URL)) {
			String count = e.attr(COUNT);
			String domain = e.attr(DOMAIN);
			domain = ScrapyUtil.removeWWW(domain);
			funnelUrlDetails.put(domain, Integer.valueOf(count));
		}
	}
	
	public static boolean canBeFunneled(String domain) throws InterruptedException {
		if (!isInFunnelDomain(domain)) {
			return true;
		}
		// Eleven attempts with a 50 ms sleep after each failed one; if the lock is never won the
		// domain is refused.
		for (int retry = 0; retry <= 10; retry++) {
			if (RedisUtil.addLock(FUNNEL_PROCESS)) {
				try {
					String count = getCountFromRedis(domain);
					if (count == null) {
						count = "0";
						RedisUtil.setToRedis(domain, count, RedisConstants.COUNTERS_DATABASE_INDEX, 90000);
					}
					// Example: cap 3 and counter 2 give 2 >= 3 false, so the counter becomes 3 and
					// true is returned; the next call sees 3 >= 3 and gets false.
					if (Integer.parseInt(count) >= funnelUrlDetails.get(domain)) {
						return false;
					}
					addFunnelProcess(domain);
					return true;
				} finally {
					RedisUtil.removeLock(FUNNEL_PROCESS, null);
				}
			}
			Thread.sleep(50);
		}
		return false;
	}

	private static String getCountFromRedis(String domain) {
		return RedisUtil.getFromRedis(domain, RedisConstants.COUNTERS_DATABASE_INDEX);
	}

	public static boolean isInFunnelDomain(String domain) {
		return funnelUrlDetails.containsKey(domain);
	}

	/**
	 * Takes no lock and parses the stored value, so the key must already exist and the caller
	 * should hold FUNNEL_PROCESS, as canBeFunneled does.
	 */
	public static void addFunnelProcess(String domain) {
		int count = Integer.parseInt(getCountFromRedis(domain));
		count++;
		RedisUtil.setToRedis(domain, String.valueOf(count), RedisConstants.COUNTERS_DATABASE_INDEX, 90000);
	}

	public static void removeFunnelProcess(String domain) throws InterruptedException {
		// The finally releases the lock before break leaves the loop; if all eleven attempts fail,
		// the decrement is skipped without notice.
		for (int retry = 0; retry <= 10; retry++) {
			if (RedisUtil.addLock(FUNNEL_PROCESS)) {
				try {
					int count = Integer.parseInt(getCountFromRedis(domain));
					count--;
					RedisUtil.setToRedis(domain, String.valueOf(count), RedisConstants.COUNTERS_DATABASE_INDEX, 90000);
					break;
				} finally {
					RedisUtil.removeLock(FUNNEL_PROCESS, null);
				}
			}
			Thread.sleep(50);
		}
	}

	private static String getFileContent(final String file) throws Exception {
		String methodName = "getFileContent";
		BufferedReader bufferedReader = null;
		String line = null;
		StringBuilder stringBuilder=null; 
		try {
			bufferedReader = new BufferedReader(new FileReader(file));
			while ((line = bufferedReader.readLine()) != null) {
				if(stringBuilder == null) {
					stringBuilder = new StringBuilder();
				}
				stringBuilder.append(line);
				stringBuilder.append("\n");
			}
		} catch (Exception e) {
			ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
		} finally {
			if (bufferedReader != null) {
				bufferedReader.close();
			}
		}
		// An empty file gives null, and a read error is only logged, leaving null or the lines
		// read before it.
		if(stringBuilder!=null){
			return stringBuilder.toString();
		}
		return null;
	}
}
