/*
 * Names the worker pools and scheduled jobs and holds their sizes and schedule settings. Pool
 * sizes are read from the ScrapyProperties singleton once, when the class is first initialised, so
 * later property changes do not reach them. If that read throws, the class fails to load with
 * ExceptionInInitializerError. Each scheduled job has four strings: a mapping ID, a task name, the
 * job's fully qualified class and a periodicity. The String literals are compile-time constants
 * and are copied into the classes that read them.
 */
package com.zoho.scrapy.server.constants;

import com.zoho.scrapy.common.util.ScrapyProperties;

public class JobConstants {

    /**
     * Not a compile-time constant, so callers read it at run time rather than getting a copied
     * value.
     */
    public static final String JOBS_POOLNAME = ScrapyProperties.getInstance().sas_job_pool_name;
	
	public static final String CRAWLER_PROCESS_JOB = "CrawlerQueueProcessPool";
	public static final int CRAWLER_PROCESS_POOL_SIZE =  ScrapyProperties.getInstance().crawler_process_pool_size;
	/**
	 * The queue size reads the same property as the pool size, so the two are always equal.
	 */
	public static final int CRAWLER_PROCESS_POOL_QUEUE_SIZE =  ScrapyProperties.getInstance().crawler_process_pool_size;
    
    public static final String LDATA_PROCESS_JOB = "LDataProcessPool";
	/**
	 * The LData pool reads the crawler process property too, so its pool and queue sizes match the
	 * crawler pool's.
	 */
	public static final int LDATA_PROCESS_POOL_SIZE =  ScrapyProperties.getInstance().crawler_process_pool_size;
	public static final int LDATA_PROCESS_POOL_QUEUE_SIZE =  ScrapyProperties.getInstance().crawler_process_pool_size;
    
    public static final String CRAWLER_PROCESS_ASYNC_RESPONSE_SENDER = "CrawlerProcessAsyncResponseSenderPool";
    public static final int CRAWLER_PROCESS_ASYNC_RESPONSE_SENDER_POOL_SIZE = ScrapyProperties.getInstance().crawler_process_async_response_sender_pool_size;
	/**
	 * Also equal to its pool size, since both come from one property.
	 */
	public static final int CRAWLER_PROCESS_ASYNC_RESPONSE_SENDER_QUEUE_SIZE = ScrapyProperties.getInstance().crawler_process_async_response_sender_pool_size;


    /**
     * Mapping IDs are the strings one to eleven, each distinct across the jobs in this class;
     * reusing one would make two jobs share an ID.
     */
    public static final String CRAWLER_PROCESS_SCHEDULER_MAPPING_ID = "1"; // NO I18N
	public static final String CRAWLER_PROCESS_SCHEDULER_TASK = "CrawlerProcessResponseSchedulerJob"; // NO I18N
	/**
	 * A fully qualified class name held as text, so the compiler does not check it, and renaming
	 * or moving the job class must be mirrored here.
	 */
	public static final String CRAWLER_PROCESS_SCHEDULER_JOB = "com.zoho.scrapy.server.scheduler.CrawlerProcessResponseSchedulerJob"; // NO I18N
	/**
	 * The periodicity is kept as a string, so a caller must parse it before using it as a number.
	 */
	public static final String CRAWLER_PROCESS_SCHEDULER_PERIODICITY = "10"; // NO I18N
    
	public static final String CAAS_STATS_SCHEDULER_MAPPING_ID = "2"; // NO I18N
	public static final String CAAS_STATS_SCHEDULER_TASK = "CAASReportsSchedulerTask"; // NO I18N
	public static final String CAAS_STATS_SCHEDULER_JOB = "com.zoho.scrapy.server.scheduler.CAASReportsSchedulerTask"; // NO I18N
	public static final String CAAS_STATS_SCHEDULER_PERIODICITY = "1"; // NO I18N

    public static final String CRAWLER_OUTPUT_TABLE_CURSOR_SCHEDULER_MAPPING_ID = "3"; // NO I18N
    public static final String CRAWLER_OUTPUT_TABLE_CURSOR_TASK = "OutputTableUpdateJob"; // NO I18N
    public static final String CRAWLER_OUTPUT_TABLE_CURSOR_JOB = "com.zoho.scrapy.server.scheduler.OutputTableUpdateJob"; // NO I18N
    public static final String CRAWLER_OUTPUT_TABLE_CURSOR_PERIODICITY = "5"; // NO I18N

	public static final String FAILED_ASYNC_RESP_MANIPULATION_SCHEDULER_MAPPING_ID = "4"; // NO I18N
	public static final String FAILED_ASYNC_RESP_MANIPULATION_TASK =  "FailedResponseManipulationJob"; // NO I18N
	public static final String FAILED_ASYNC_RESP_MANIPULATION_JOB = "com.zoho.scrapy.server.scheduler.FailedResponseManipulationJob"; // NO I18N
	public static final String FAILED_ASYNC_RESP_MANIPULATION_PERIODICITY = "1"; // NO I18N

    public static final String PLAGIARISM_FAILED_RESPONSE_DELETION_JOB_ID = "5"; //No I18N
    public static final String PLAGIARISM_FAILED_RESPONSE_DELETION_TASK = "PlagiarismOutputDeletionJob"; //No I18N
    /**
     * This job lives in the plagiarism package, unlike the scheduler package used by most other
     * jobs here.
     */
    public static final String PLAGIARISM_FAILED_RESPONSE_DELETION_JOB = "com.zoho.scrapy.server.plagiarism.PlagiarismOutputDeletionJob"; //No I18N
    public static final String PLAGIARISM_FAILED_RESPONSE_DELETION_PERIODICITY = "24"; //No I18N 

    public static final String PLAGIARISM_INPUT_DELETION_JOB_ID = "6"; //No I18N
    public static final String PLAGIARISM_INPUT_DELETION_TASK = "PlagiarismInputDeletionJob"; //No I18N
    public static final String PLAGIARISM_INPUT_DELETION_JOB = "com.zoho.scrapy.server.plagiarism.PlagiarismInputDeletionJob"; //No I18N
    public static final String PLAGIARISM_INPUT_DELETION_PERIODICITY = "60"; //No I18N 

    /**
     * Like the plagiarism groups, this is named JOB_ID rather than MAPPING_ID, though it holds the
     * same kind of string.
     */
    public static final String CRAWLER_SCHEDULER_JOB_ID = "7";
    public static final String CRAWLER_SCHEDULER_TASK = "SchedulerTask";
    public static final String CRAWLER_SCHEDULER_JOB = "com.zoho.scrapy.server.scheduler.SchedulerTask";
    public static final String CRAWLER_SCHEDULER_PERIODICITY = "1";

    public static final String DATA_RETENTION_JOB_ID = "8";
    public static final String DATA_RETENTION_TASK = "DataRetentionTask";
    public static final String DATA_RETENTION_JOB = "com.zoho.scrapy.server.scheduler.DataRetentionTask";
    public static final String DATA_RETENTION_PERIODICITY = "1";

    /**
     * A pool, not a scheduled job: it has a size and a queue size but no ID or periodicity.
     */
    public static final String PLAGIARISM_PROCESS_JOB = "PlagiarismProcessJob";
    public static final int PLAGIARISM_PROCESS_POOL_SIZE =  ScrapyProperties.getInstance().plagiarism_process_pool_size;
    public static final int PLAGIARISM_PROCESS_POOL_QUEUE_SIZE =  ScrapyProperties.getInstance().plagiarism_process_pool_size;
   
    public static final String PLAGIARISM_PROCESS_ASYNC_RESPONSE_SENDER = "PlagiarismProcessAsyncResponseSenderPool";
    public static final int PLAGIARISM_PROCESS_ASYNC_RESPONSE_SENDER_POOL_SIZE = ScrapyProperties.getInstance().plagiarism_process_async_response_sender_pool_size;
    public static final int PLAGIARISM_PROCESS_ASYNC_RESPONSE_SENDER_QUEUE_SIZE = ScrapyProperties.getInstance().plagiarism_process_async_response_sender_pool_size;

    public static final String REQUEST_TRIGGER_SCHEDULER_MAPPING_ID = "9"; // NO I18N
	public static final String REQUEST_TRIGGER_SCHEDULER_TASK = "RequestTriggerSchedulerJob"; // NO I18N
	public static final String REQUEST_TRIGGER_SCHEDULER_JOB = "com.zoho.scrapy.server.scheduler.RequestTriggerSchedulerJob"; // NO I18N
	public static final String REQUEST_TRIGGER_SCHEDULER_PERIODICITY = "1"; // NO I18N

    public static final String CRAWLER_SEED_DELETION_JOB_ID = "10"; // NO I18N
    public static final String CRAWLER_SEED_DELETION_TASK = "CrawlerSeedDeletionJob"; // NO I18N
    public static final String CRAWLER_SEED_DELETION_JOB = "com.zoho.scrapy.server.scheduler.CrawlerSeedDeletionJob"; // NO I18N
    public static final String CRAWLER_SEED_DELETION_PERIODICITY = "5"; // NO I18N

    public static final String PREDEFINED_VALIDATOR_JOB_ID = "11"; // NO I18N
    public static final String PREDEFINED_VALIDATOR_TASK = "PredefinedValidatorTask"; // NO I18N
    /**
     * The task name and class name differ here, so one cannot be derived from the other.
     */
    public static final String PREDEFINED_VALIDATOR_JOB = "com.zoho.scrapy.server.scheduler.PredefinedExtractorValidatorTask"; // NO I18N
    public static final String PREDEFINED_VALIDATOR_PERIODICITY = "1"; // NO I18N


}
