/*
 * Loads the scrapy.properties file that sits under the configured app.home directory and parses it
 * once, at class initialization, into public final fields. Most keys fall back to a default when
 * absent. A few optional numeric keys become null instead. List-valued keys become arrays or sets.
 * The static block builds the single instance. If any step throws, it logs the exception and
 * leaves the instance null, and getInstance then returns that null for the life of the class.
 */
package com.zoho.scrapy.common.util;

import com.zoho.conf.Configuration;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

public class ScrapyProperties {
	/**
	 * Must stay declared above the static block, because static initializers run in textual order
	 * and the block uses this name when logging.
	 */
	private static final String CLASSNAME = ScrapyProperties.class.getName();
	/**
	 * This null initializer runs before the static block at the bottom, so it cannot overwrite the
	 * instance the block creates.
	 */
	private static ScrapyProperties props = null;
	public final String dc_location;
	public final boolean is_ro_enabled;
	public final boolean stats_enabled;
	public final boolean is_crashed_start;
	public final boolean redis_key_expire_enabled;
	public final int redis_key_expire_time;
	public final String static_server;
	public final String cdn_server;
	public final String bucket_name;
	public final String static_version;
	public final String js_lable;
	public final String css_lable;
	public final String img_lable;
	public final int max_test_seeds;
	public final String reports_login_id;
	public final String reports_accounts_url;
	public final int transaction_timeout;
	/**
	 * Null when SCRAPY_CREW is missing or empty. Otherwise it holds the trimmed, non-blank names
	 * with duplicates removed.
	 */
	public final Set<String> scrapy_crew;

	public final String api_clientId;
	public final String api_clientSecret;
	public final String api_redirectUri;
	public final String api_refreshToken;

	public final String reports_api_url;
	public final String qntrl_api_url;
	public final String oauth_api_url;

	public final String transmailSecretKey;
	public final String transmailAgentKey;
	public final String transmailAuthtoken;
	public final String transmailBounceMailAddress;

	public final String transmail_clientId;
	public final String transmail_clientSecret;
	public final String transmail_redirectUri;
	public final String transmail_refreshToken;
	public final String transmail_domain_selector;

	public final boolean is_crawler_process_enabled;
	public final int crawler_process_pool_size;
	public final int crawler_process_delay;
	public final int crawler_process_lookup_delay;
	public final int crawler_process_no_of_worker_threads;
	public final int crawler_process_response_retry;
	public final int crawler_process_status_updation_delay;
	public final int crawler_process_async_response_sender_pool_size;
	public final int userMaxAsyncResponseRateWebCrawling;

	public final float truncate_output_table_thresold;
	/**
	 * Both retention times default when absent, to 30 and 180 respectively.
	 */
	public final int user_request_data_retention_time,backup_request_data_retention_time;

	/**
	 * Each array is null when its key is missing, empty or the literal text "null". Entries are
	 * not trimmed, so "a, b" gives ["a", " b"].
	 */
	public final String[] crawler_process_disabled_services;
	public final String[] crawler_process_enabled_services;

	public final String sas_job_pool_name;
	public final String db_space_name;

	public final String team_mail_id;

	public final String cryptKey;

	public final boolean isPlagiarismCheckerEnabled;
	public final int plagiarism_process_pool_size;
	public final int plagiarism_process_async_response_sender_pool_size;

	public final int maxSecondsToWaitForPlagiarismProcess;
	public final int maxSecondsToWaitForSending;

	public final String defaultCorpus;
	
	//Bing API Properties
	public final String bingAPIURL;
	public final String bingAPIKey;
	
	//Brave API Properties
	public final String braveAPIURL;
	public final String braveAPIKey;

	//Zest API Properties
	public final String zestUrl;
	public final String zestUserName;
	public final String zestPassword;

	public final int plagiarismProcessLookupDelay;
	public final int plagiarismAsyncProcessLookupDelay;
	public final int plagiarismMaxRetryCount;
	public final int plagiarismRetryLookupDelay;
	public final int plagiarismOutputDeleteAfterHours;
	public final boolean shouldDeleteStoppedInputs;
	public final int plagiarismStoppedInputDeleteAfterHours;
	public final int extractor_max_records_to_keep, response_max_records_to_keep;
	public final String openai_url;
	public final String stratusAPIDomain;

	public final int usersMaxUrlsToBeCrawled;
	public final int defaultUserPriority;
	public final int defaultUserDepth;

	public final String platformAIClientId;
	public final String platformAIClientSecret;
	public final String platformAIServerUrl;

	/**
	 * These three are boxed so that an absent key can be held as null rather than as a default
	 * number.
	 */
	public final Integer maxUserSeedsPerDay;

	public final Long maxTrafficPerDomain;
	public final Integer domainTrafficStatsResetTime;
	
	/**
	 * Any key parsed with Integer.parseInt and given no default must be present and numeric.
	 * Otherwise parseInt throws NumberFormatException, which escapes the constructor and leaves no
	 * instance.
	 */
	private ScrapyProperties() throws Exception
	{
		Properties p = getScrapyProperties();

		// Construction stops here, before any field is parsed, when the loaded set has no entries.
		if(p.size() == 0)
		{
			throw new Exception("scrapy.properties not initialized");
		}

		this.dc_location = p.getProperty("DC_LOCATION");
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a typo such as
		// "yes" reads as false.
		this.is_ro_enabled = Boolean.parseBoolean(p.getProperty("IS_RO_ENABLED", "false"));
		this.stats_enabled = Boolean.parseBoolean(p.getProperty("STATS_ENABLED", "false"));
		this.is_crashed_start = Boolean.parseBoolean(p.getProperty("IS_CRASHED_START", "false"));
		this.redis_key_expire_time = Integer.parseInt(p.getProperty("REDIS_KEY_EXPIRE_TIME", "3600"));
		this.redis_key_expire_enabled = Boolean.parseBoolean(p.getProperty("REDIS_KEY_EXPIRE_ENABLED", "false"));
		this.transaction_timeout = Integer.parseInt(p.getProperty("TRANSACTION_TIMEOUT", "600"));
		// Passing null as the default means an absent key reaches the helper as null, and the
		// helper then returns null.
		this.scrapy_crew = convertCommaSepStringToSet(p.getProperty("SCRAPY_CREW", null));
		this.static_server = p.getProperty("STATIC_SERVER");
		this.cdn_server = p.getProperty("CDN_SERVER");
		this.bucket_name = p.getProperty("BUCKET_NAME");
		this.static_version = p.getProperty("STATIC_VERSION");
		this.js_lable = p.getProperty("JS_LABLE");
		this.css_lable = p.getProperty("CSS_LABLE");
		this.img_lable = p.getProperty("IMG_LABLE");
		this.max_test_seeds = Integer.parseInt(p.getProperty("MAX_TEST_SEEDS", "-1"));
		this.reports_login_id = p.getProperty("REPORTS_LOGIN_ID");
		this.reports_accounts_url = p.getProperty("REPORTS_ACCOUNT_URL");
		this.api_clientId = p.getProperty("API_CLIENT_ID");
		this.api_clientSecret = p.getProperty("API_CLIENT_SECRET");
		this.api_redirectUri = p.getProperty("API_REDIRECT_URI");
		this.api_refreshToken = p.getProperty("API_REFRESH_TOKEN");
		this.reports_api_url = p.getProperty("REPORTS_API_URL");
		this.qntrl_api_url = p.getProperty("QNTRL_API_URL");
		this.oauth_api_url = p.getProperty("OAUTH_API_URL");
		this.transmailSecretKey =  p.getProperty("TRANSMAIL_SECRET_KEY");
		this.transmailAgentKey = p.getProperty("TRANSMAIL_AGENT_KEY");
		this.transmailAuthtoken = p.getProperty("TRANSMAIL_AUTHTOKEN");
		this.transmailBounceMailAddress = p.getProperty("TRANSMAIL_BOUNCE_MAIL_ADDRESS");
		this.transmail_clientId = p.getProperty("TRANSMAIL_CLIENT_ID");
		// The client secret is read from a key ending in _SECRET_ID, which differs from the
		// field's name.
		this.transmail_clientSecret = p.getProperty("TRANSMAIL_CLIENT_SECRET_ID");
		this.transmail_redirectUri = p.getProperty("TRANSMAIL_REDIRECT_URI");
		this.transmail_refreshToken = p.getProperty("TRANSMAIL_REFRESH_TOKEN");
		this.transmail_domain_selector = p.getProperty("TRANSMAIL_DOMAIN_SELECTOR");
		this.is_crawler_process_enabled = Boolean.parseBoolean(p.getProperty("CRAWLER_PROCESS_ENABLED", "false"));
		this.crawler_process_delay = Integer.parseInt(p.getProperty("CRAWLER_PROCESS_DELAY", "10"));
		this.crawler_process_lookup_delay = Integer.parseInt(p.getProperty("CRAWLER_PROCESS_LOOKUP_DELAY", "15"));
		this.crawler_process_pool_size = Integer.parseInt(p.getProperty("CRAWLER_PROCESS_POOL_SIZE", "5")); // 5 is default number of crawl processors
		this.crawler_process_no_of_worker_threads = Integer.parseInt(p.getProperty("CRAWLER_PROCESS_WORKER_THREADS", "1")); // 1 is the default number of worker threads
		this.crawler_process_response_retry = Integer.parseInt(p.getProperty("CRAWLER_PROCESS_RESPONSE_RETRY", "3"));
		this.crawler_process_status_updation_delay = Integer.parseInt(p.getProperty("CRAWLER_PROCESS_STATUS_UPDATION_DELAY", "5"));
		this.crawler_process_async_response_sender_pool_size = Integer.parseInt(p.getProperty("CRAWLER_PROCESS_ASYNC_RESPONSE_SENDER_POOL_SIZE", "3")); // 3 is default number of async processors
		// Parsed as a float, so a value such as "0.25" is accepted where an integer key would
		// throw.
		this.truncate_output_table_thresold = Float.parseFloat(p.getProperty("TRUNCATE_OUTPUT_TABLE_THRESHOLD", "0.1"));
		this.user_request_data_retention_time = Integer.parseInt(p.getProperty("USER_REQUEST_DATA_RETENTION_TIME", "30"));
		this.backup_request_data_retention_time = Integer.parseInt(p.getProperty("BACKUP_REQUEST_DATA_RETENTION_TIME", "180"));

		String disabledServices = p.getProperty("CRAWLER_PROCESS_DISABLED_SERVICES");
		// split(",") drops trailing empty strings but keeps inner ones, so "x,,y" gives ["x", "",
		// "y"] and "x,y," gives ["x", "y"].
		this.crawler_process_disabled_services = this.isExists(disabledServices) ? disabledServices.split(",") : null;

		String enabledServices = p.getProperty("CRAWLER_PROCESS_ENABLED_SERVICES");
		this.crawler_process_enabled_services = this.isExists(enabledServices) ? enabledServices.split(",") : null;

		// These four keys default to fixed strings rather than null when absent.
		this.sas_job_pool_name = p.getProperty("SAS_JOBS_POOLNAME", "com.zoho.scrapy2.JobsUpdatePool");
		this.db_space_name = p.getProperty("DB_SPACE_NAME", "auditdb");
		this.team_mail_id = p.getProperty("TEAM_MAIL_ID", "team@mailhost.example");
		this.cryptKey = p.getProperty("CRYPT_KEY");

		// None of these three keys has a default, so a missing entry throws on parseInt(null) and
		// aborts the whole load.
		this.usersMaxUrlsToBeCrawled = Integer.parseInt(p.getProperty("USERS_MAX_URLS_TO_BE_CRAWLED_LIMIT"));
		this.defaultUserPriority = Integer.parseInt(p.getProperty("DEFAULT_USER_PRIORITY"));
		this.defaultUserDepth = Integer.parseInt(p.getProperty("DEFAULT_USER_DEPTH"));
		this.isPlagiarismCheckerEnabled = Boolean.parseBoolean(p.getProperty("IS_PLAGIARISM_ENABLED", "false"));
		this.plagiarism_process_pool_size = Integer.parseInt(p.getProperty("PLAGIARISM_PROCESS_POOL_SIZE", "5")); // 5 is default number of plagiarism processors
		this.plagiarism_process_async_response_sender_pool_size = Integer.parseInt(p.getProperty("PLAGIARISM_PROCESS_ASYNC_RESPONSE_SENDER_POOL_SIZE", "5")); // 5 is default number of async processors
		this.maxSecondsToWaitForPlagiarismProcess = Integer.parseInt(p.getProperty("MAX_SECONDS_TO_WAIT_FOR_PLAGIARISM_PROCESS", "900")); // 15 mins
		this.maxSecondsToWaitForSending = Integer.parseInt(p.getProperty("MAX_SECONDS_TO_WAIT_FOR_SENDING_RESPONSE", "300")); // 5 mins
		this.plagiarismProcessLookupDelay = Integer.parseInt(p.getProperty("PLAGIARISM_PROCESS_LOOKUP_DELAY", "10"));
		this.plagiarismAsyncProcessLookupDelay = Integer.parseInt(p.getProperty("PLAGIARISM_ASYNC_PROCESS_LOOKUP_DELAY", "10"));
		this.plagiarismMaxRetryCount = Integer.parseInt(p.getProperty("PLAGIARISM_MAX_RETRY_COUNT", "3")); 
		this.plagiarismRetryLookupDelay = Integer.parseInt(p.getProperty("PLAGIARISM_RETRY_LOOKUP_DELAY", "300"));
		this.plagiarismOutputDeleteAfterHours = Integer.parseInt(p.getProperty("PLAGIARISM_OUTPUT_DELETE_AFTER_HOURS", "48"));
		this.shouldDeleteStoppedInputs = Boolean.parseBoolean(p.getProperty("SHOULD_DELETE_STOPPED_INPUTS", "false")); 
		this.plagiarismStoppedInputDeleteAfterHours = Integer.parseInt(p.getProperty("PLAGIARISM_STOPPED_INPUTS_DELETE_AFTER_HOURS", "48"));
		this.defaultCorpus = p.getProperty("DEFAULT_CORPUS");

		this.bingAPIURL = p.getProperty("BING_API_URL");
		this.bingAPIKey = p.getProperty("BING_API_KEY");
		this.braveAPIURL = p.getProperty("BRAVE_API_URL");
		this.braveAPIKey = p.getProperty("BRAVE_API_KEY");
		this.zestUrl = p.getProperty("ZEST_URL");
		this.zestUserName = p.getProperty("ZEST_USERNAME");
		this.zestPassword = p.getProperty("ZEST_PASSWORD");
		this.stratusAPIDomain = p.getProperty("STRATUS_API_DOMAIN");

		// Both record limits are required, in the same way as the user limits above.
		this.extractor_max_records_to_keep = Integer.parseInt(p.getProperty("EXTRACTOR_MAX_RECORDS_TO_KEEP"));
		this.response_max_records_to_keep = Integer.parseInt(p.getProperty("RESPONSE_MAX_RECORDS_TO_KEEP"));
		this.openai_url = p.getProperty("OPENAI_URL");
		this.platformAIClientId = p.getProperty("PLATFORMAI_CLIENT_ID");
		this.platformAIClientSecret = p.getProperty("PLATFORMAI_CLIENT_SECRET");
		this.platformAIServerUrl = p.getProperty("PLATFORMAI_SERVER_URL");
		String maxSeedsPerDayString = p.getProperty("MAX_USER_SEEDS_PER_DAY");
		// parseInt runs only when isExists passes. An absent, empty or "null" value therefore
		// yields null, but a non-numeric value still throws.
		this.maxUserSeedsPerDay = this.isExists(maxSeedsPerDayString) ? Integer.parseInt(maxSeedsPerDayString) : null;

		String maxTrafficPerDomainString = p.getProperty("MAX_TRAFFIC_PER_DOMAIN");
		// Parsed as a long, so values beyond the int range, such as 3000000000, are accepted here.
		this.maxTrafficPerDomain = this.isExists(maxTrafficPerDomainString) ? Long.parseLong(maxTrafficPerDomainString) : null;

		String domainTrafficStatsResetTimeString = p.getProperty("DOMAIN_TRAFFIC_STATS_RESET_TIME");
		this.domainTrafficStatsResetTime = this.isExists(domainTrafficStatsResetTimeString) ? Integer.parseInt(domainTrafficStatsResetTimeString) : null;

		// This key is required too, and it is parsed last, so a missing value fails only after
		// every other field has been read.
		this.userMaxAsyncResponseRateWebCrawling = Integer.parseInt(p.getProperty("USER_MAX_ASYNC_RESPONSE_RATE_WEB_CRAWLING"));
	}

	/**
	 * No lazy retry is made here. If the static block failed, every caller gets null and must
	 * handle it.
	 */
	public static ScrapyProperties getInstance()
	{
		return props;
	}

	/**
	 * Runs once, when the class is first initialized. Any exception from the constructor,
	 * including a NumberFormatException from a bad value, is logged at SEVERE rather than
	 * rethrown, so class loading itself succeeds.
	 */
	static
	{
		try {
			props = new ScrapyProperties();
		} catch (Exception e) {
			ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, "static", null, e);
		}
	}

	private static Properties getScrapyProperties()
	{
		// Appends "/conf/scrapy.properties" to the app.home value. If app.home is /opt/app, the
		// file read is /opt/app/conf/scrapy.properties.
		String filePath = Configuration.getString("app.home")+"/conf/scrapy.properties";

		// The second argument is passed to the reader alongside the path.
		return ReadPropertiesFile.getProperties(filePath, "Scrapy Properties");
	}

	/**
	 * Returns null for a null or empty input. Otherwise it returns the trimmed, de-duplicated
	 * entries, skipping blank ones: "a,b,,c" gives {a, b, c}, and ",a" gives {a}.
	 */
	private static Set<String> convertCommaSepStringToSet(String commaSepString)
	{
		Set<String> toReturn = null;

		// Both null and "" skip the loop and return null, never an empty set.
		if(commaSepString != null && commaSepString.length() > 0)
		{
			// Trailing commas produce no entries because split drops trailing empty strings:
			// "a,b," splits into ["a", "b"].
			String[] strArray = commaSepString.split(",");
			toReturn = new HashSet<>();

			// skips blank entries
			for(int i=0; i<strArray.length; i++)
			{
				// Trimming before the length test means whitespace-only pieces count as blank.
				// Each piece is trimmed again when added, so " a" and "a" collapse into one set
				// entry.
				if(strArray[i].trim().length() > 0)
				{
					toReturn.add(strArray[i].trim());
				}
				else
				{
					// A blank entry such as the middle one of "a, ,b" is skipped: {a, b}.
					continue;
				}
			}
		}

		return toReturn;
	}

	private boolean isExists(String value)
	{	
	    // The literal text "null" counts as absent. Whitespace is not trimmed, so "  " counts as
	    // present, and callers that parse it as a number would then throw.
	    return value != null && value.length() > 0 && !value.equals("null");
	}
}
