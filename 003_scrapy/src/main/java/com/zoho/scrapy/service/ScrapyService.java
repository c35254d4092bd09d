/*
 * Brings up the crawler service in two phases: start registers for the startup notification and
 * loads shared lookup data and the dynamic page fetcher pool, and the later notification runs the
 * rest. That second phase in onMessage needs the audit data space, reserving it only in
 * non-production, before it builds the two job executors and the LData timer, unless is_ro_enabled
 * is set. It then calls schedule and starts the Kafka consumers. destroy cancels the timer.
 */
package com.zoho.scrapy.service;

import com.adventnet.collaboration.Collaboration;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.mfw.message.MessageListener;
import com.adventnet.mfw.message.Messenger;
import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataObject;
import com.adventnet.taskengine.inmemory.TaskExecutor;
import com.zoho.conf.Configuration;
import com.zoho.scrapy.common.util.ScrapyLogger;
import com.zoho.scrapy.common.util.ScrapyProperties;
import com.zoho.scrapy.server.constants.JobConstants;
import com.zoho.scrapy.server.constants.MetaDataConstants;
import com.zoho.scrapy.server.crawler.process.LDataProcess;
import com.zoho.scrapy.server.crawler.process.util.FunnelProcessUtil;

import edu.uci.ics.crawler4j.scrapy.dynamicpagefetcher.DynamicPageFetcherPoolHandler;
import edu.uci.ics.crawler4j.scrapy.kafka.util.KafkaUtil;
import edu.uci.ics.crawler4j.scrapy.util.CrawlerProperties;
import edu.uci.ics.crawler4j.url.TLDList;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

public class ScrapyService implements Service, MessageListener {

	private static final String CLASSNAME = ScrapyService.class.getName();
	/**
	 * Assigned only in initCrawlerProcessThread, so it stays null when is_ro_enabled is set or
	 * setup failed earlier.
	 */
	private Timer lDataTimer;

	public void create(DataObject configuration) {
	}

	public void destroy() {
		// The timer is started by the startup notification, which a later start does not bring
		// again, so it ends here and not at stop.
		if (lDataTimer != null) {
			lDataTimer.cancel();
		}
	}

	public void start() throws Exception {
		String methodName = "start";
		// Ties onMessage to the startupNotification topic, which is where the data-space check and
		// worker setup happen.
		Messenger.subscribe("startupNotification", this, true, null);

		// Initialize TLD list, domain funnels and dynamic page fetcher pool
		try {
			// The returned instance is discarded; the call is made for its initialization side
			// effect.
			TLDList.getInstance();
			FunnelProcessUtil.initializeFunnelUrlsFromFile();
			DynamicPageFetcherPoolHandler.initialize(CrawlerProperties.getInstance().splashMaxConnection);
		} catch(Exception e) {
			// Failures are only logged, so start still returns normally and onMessage can run
			// later with this setup incomplete.
			ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
		}
	}

	@Override
	public void onMessage(Object msg) {
		String methodName = "onMessage";
		ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[]{ScrapyLogger.METHOD_ENTRY});

		try {
			Collaboration collaboration = (Collaboration) BeanUtil.lookup("CollaborationBean");
			if (Configuration.getString("production").equals("false") && !collaboration.dataSpaceExists(MetaDataConstants.AUDITDB)) {
				collaboration.reserveDataSpace(MetaDataConstants.AUDITDB);
			}
			// Checked again because in production nothing reserves the space; if it is missing, no
			// executors, timer or consumers start.
			if(collaboration.dataSpaceExists(MetaDataConstants.AUDITDB)) {
				if(!ScrapyProperties.getInstance().is_ro_enabled) {
					initThreadPool();
					initCrawlerProcessThread();
				}
				// Runs whether or not is_ro_enabled is set, so Kafka consumers start in both
				// modes.
				schedule();
				KafkaUtil.startConsumers();
			} else {
				ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[]{"Data space 'auditdb' is not exist, Kindly create it via JSP and do warm start"});
			}
		} catch(Exception e) {
			// A failure here skips every later step, for example no timer or consumers if
			// initThreadPool throws.
			ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
		}
		ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[]{ScrapyLogger.METHOD_EXIT});
	}

	/***
	 * Creates the crawler queue process pool and the LData process pool
	 */
	private void initThreadPool() throws Exception {
		// AbortPolicy makes a submit throw RejectedExecutionException once all threads are busy
		// and the queue holds CRAWLER_PROCESS_POOL_QUEUE_SIZE tasks, instead of blocking the caller.
		TaskExecutor.newExecutor(JobConstants.CRAWLER_PROCESS_JOB, JobConstants.CRAWLER_PROCESS_POOL_SIZE, JobConstants.CRAWLER_PROCESS_POOL_QUEUE_SIZE, new ThreadPoolExecutor.AbortPolicy());

		// The LData pool reuses the crawler pool's size and queue-size constants.
		TaskExecutor.newExecutor(JobConstants.LDATA_PROCESS_JOB, JobConstants.CRAWLER_PROCESS_POOL_SIZE, JobConstants.CRAWLER_PROCESS_POOL_QUEUE_SIZE, new ThreadPoolExecutor.AbortPolicy());
	}

	private void schedule() {

	}

	private void startStatsJob() {

	}

	private void initCrawlerProcessThread() {
		TimerTask lDataProcessTask = new LDataProcess();
		lDataTimer = new Timer();
		// The period is configured in seconds and converted to milliseconds, so a value of 30 runs
		// LDataProcess every 30000 ms; the initial delay is passed unconverted.
		lDataTimer.scheduleAtFixedRate(lDataProcessTask, ScrapyProperties.getInstance().crawler_process_delay, ScrapyProperties.getInstance().crawler_process_lookup_delay * 1000);
	}

	@Override
	public void stop() throws Exception {
	}
}
