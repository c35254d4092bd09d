package com.zoho.scrapy.common.redis.constants;

import com.zoho.scrapy.common.util.ScrapyProperties;

/**
 * Project           : Scrapy
 * Class Name        : RedisConstants.java
 * Description       : Holds Constant Values Used Within Redis Related Classes
 **/

public class RedisConstants
{
    /*Redis Related Constants*/
    public static final int LOCKED = 1;
    public static final String LOCKED_IN_STRING = "LOCKED";
    public static final int COUNTERS_DATABASE_INDEX = 0; //Counters
    public static final int DOCID_SERVER_DATABASE_INDEX = 1; //DocIDServer
    public static final int FRONTIER_DATABASE_INDEX = 2; //Frontier
    public static final int INPROCESS_PAGES_DB_DATABASE_INDEX = 3; //In-Process Pages Fetching
    public static final int URLMLSERVER_DATABASE_INDEX = 4; //URL-ML-Server Redis
    public static final int USER_ROLES_DATABASE_INDEX = 5; //User Roles Redis
    public static final int DOMAIN_TRAFFIC_STATS_INDEX = 6; //Domain Traffic Stats Redis
    /**
     * Read once when the class is loaded; if ScrapyProperties has no instance at that point, class
     * initialization fails.
     */
    public static final int REDIS_KEY_EXPIRE_TIME = ScrapyProperties.getInstance().redis_key_expire_time;
    public static final boolean REDIS_KEY_EXPIRE_ENABLED = ScrapyProperties.getInstance().redis_key_expire_enabled;

    /**
     * Lists indexes 0 to 5 only, so DOMAIN_TRAFFIC_STATS_INDEX 6 is not part of this set.
     */
    public static final int[] REDIS_DBS = {0,1,2,3,4,5};
    /**
     * The database of the locks taken by RedisUtil.addLock. Same value as
     * DOMAIN_TRAFFIC_STATS_INDEX; changing one without the other makes them point at different
     * databases.
     */
    public static final int DATABASE_INDEX = 6;

    public static final String PERIODIC_CRAWL = "PERIODIC_CRAWL";


    /**
     * Process names are plain strings compared by value, so each must stay unique and unchanged
     * wherever it is stored.
     */
    public static final String QUEUEPROCESS = "QUEUEPROCESS";
    public static final String CRAWLER_PROCESS = "CRAWLER_PROCESS";
    public static final String LDATA_PROCESS = "LDATA_PROCESS";
    public static final String CRAWLER_ASYNC_RESPONSE_PROCESS = "CRAWLER_ASYNC_RESPONSE_PROCESS";
    public static final String BULK_QUEUEPROCESS = "BULK_QUEUEPROCESS",
            BULKREQUESTS_PROCESS = "BULKREQUESTS_PROCESS",
            PRECOOK_PROCESS = "PRECOOK_PROCESS",
            MIGRATION_PROCESS = "MIGRATION_PROCESS",
            PEOPLE_PRECOOKPROCESS = "PEOPLE_PRECOOKPROCESS",
            TECHNOTOOL_PROCESS = "TECHNOTOOL_PROCESS",
            ORGSTATUS_PROCESS = "ORGSTATUS_PROCESS",
            INDUSTRY_CODE_MAPPING_PROCESS = "INDUSTRY_CODE_MAPPING_PROCESS",
            STATS_PROCESS = "STATS_PROCESS",
            STOP_MIGRATION_PROCESS = "STOP_MIGRATION_PROCESS",
            START_MIGRATION_PROCESS = "START_MIGRATION_PROCESS",
            BLACKLISTED_URLS_PROCESS = "BLACKLISTED_URLS_PROCESS",
            PLAGIARISM_PROCESS = "PLAGIARISM_PROCESS",
            PLAGIARISM_ASYNC_RESPONSE_PROCESS = "PLAGIARISM_ASYNC_RESPONSE_PROCESS";
}
