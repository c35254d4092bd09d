/*
 * Each timer run fills free worker slots: while the in-flight count is below the configured pool
 * size, it takes the Redis lock, fetches one record, releases the lock and hands the record to an
 * LDataWorker submitted to the executor. The count is static state that the three counter methods
 * read and change only inside MUTEX, with the int flag as a second guard. spawnLDataWorkerThread
 * raises the count before submitting and lowers it again if submission throws.
 */
package com.zoho.scrapy.server.crawler.process;

import com.adventnet.taskengine.inmemory.TaskExecutor;
import com.zoho.scrapy.common.constants.ScrapyConstants;
import com.zoho.scrapy.common.redis.constants.RedisConstants;
import com.zoho.scrapy.common.redis.util.RedisUtil;
import com.zoho.scrapy.common.util.ScrapyLogger;
import com.zoho.scrapy.common.util.ScrapyProperties;
import com.zoho.scrapy.server.constants.JobConstants;
import com.zoho.scrapy.server.crawler.process.model.LDataModel;
import com.zoho.scrapy.server.util.APILookupUtil;
import com.zoho.scrapy.server.workers.LDataWorker;

import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Timer task that pulls records one at a time and submits each one to the "LDataProcessPool"
 * executor. It stops when the in-flight count reaches crawler_process_pool_size, when no record is
 * left, when the shared lock stays busy, or on a failure.
 */
public class LDataProcess extends TimerTask {

	private static final String CLASSNAME	= LDataProcess.class.getName();
	private static final int LOCKED	= 1;
	private static final int NOT_LOCKED	= 2;
	private static final Object MUTEX	= new Object();
	private static int numProcessing	= 0;
	private static int lock				= NOT_LOCKED;

	/**
	 * Polls the flag up to 10 times with 50 ms sleeps, so a busy flag makes it give up after about
	 * 500 ms; the counter methods here hold MUTEX while calling it.
	 */
	public static boolean tryLock() throws Exception {
		for (int i = 0; i < 10; i++) {
			if (lock == NOT_LOCKED) {
				lock = LOCKED;
				return true;
			} else {
				Thread.sleep(50L);
			}
		}
		return false;
	}

	/**
	 * Clears the flag without checking who set it; each counter method calls it from finally, so
	 * it also runs after a failed tryLock.
	 */
	public static void removeLock() {
		lock = NOT_LOCKED;
	}

	public static void incrementWorker() throws Exception {
		synchronized(MUTEX) {
			try {

				if (!tryLock()) {
					throw new Exception(ScrapyConstants.UNABLE_TO_GET_LOCK);
				}
				// There is no upper bound here; run() keeps the count under
				// crawler_process_pool_size by checking before each fetch.
				numProcessing += 1;
				ScrapyLogger.logMessage(Level.INFO, CLASSNAME, "incrementWorker", new Object[]{ScrapyConstants.INCREMENT, numProcessing});
			} catch (Exception e) {
				throw e;
			} finally {
				removeLock();
			}
		}
	}

	public static void decrementWorker() throws Exception {
		synchronized(MUTEX) {
			try {

				if (!tryLock()) {
					throw new Exception(ScrapyConstants.UNABLE_TO_GET_LOCK);
				}
				numProcessing -= 1;
				ScrapyLogger.logMessage(Level.INFO, CLASSNAME, "decrementWorker", new Object[]{ScrapyConstants.DECREMENT, numProcessing});
			} catch (Exception e) {
				throw e;
			} finally {
				removeLock();
			}
		}

	}

	public static int getNumWorkers() throws Exception {
		synchronized(MUTEX) {
			try {
				if (!tryLock()) {
					throw new Exception(ScrapyConstants.UNABLE_TO_GET_LOCK);
				}
				return numProcessing;
			} catch (Exception e) {
				throw e;
			} finally {
				removeLock();
			}
		}
	}


	@Override
	public void run() {
		final String methodName = "run";
		try {
			int numWorkers = 0;
			int retryCnt = 0;
			// The count and pool size are re-read on each pass, e.g. pool size 5 with 3 in flight
			// allows at most 2 submissions before the loop ends.
			while ((numWorkers = getNumWorkers()) < ScrapyProperties.getInstance().crawler_process_pool_size) {
				ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[]{"BEFORE_LOCK LDATA_PROCESS", numWorkers});
				LDataModel linkedInDataModel = null;
				try {
					// getting linkdin dataes seeds
					if(RedisUtil.addLock(RedisConstants.LDATA_PROCESS)) {
						// Reset on each lock success, so the limit of 10 counts consecutive misses
						// only.
						retryCnt = 0;
						try {
							ScrapyLogger.logMessage(Level.INFO, CLASSNAME, methodName, new Object[]{"AFTER_LOCK LDATA_PROCESS", getNumWorkers()});
							long start = System.currentTimeMillis();
							// Getting only one record from linkidin db.
							linkedInDataModel = APILookupUtil.getCrawlerProcessAPI().getLDataForHTMLCrawling();
							long end = System.currentTimeMillis();
							// Integer division into whole seconds, so a fetch under one second
							// logs 0.
							long timeTaken = (end - start) / 1000;
							ScrapyLogger.logMessage(Level.INFO, CLASSNAME, "runWorker", new Object[]{"Time taken to fetch a record from db for " + (linkedInDataModel != null ? linkedInDataModel.getLINKEDIN_ID() : null) +" is :: " + timeTaken});
						}
						finally {
							// Released before the worker is submitted, so the lock covers only the
							// fetch, including when the fetch throws.
							RedisUtil.removeLock(RedisConstants.LDATA_PROCESS, null);
						}
						if(linkedInDataModel == null) {
							break;
						}
						if (linkedInDataModel != null) {
							spawnLDataWorkerThread(linkedInDataModel);
						}
					} else {
						// After 10 straight misses, about 500 ms of waiting, the run ends and the
						// next tick tries again.
						Thread.sleep(50L);
						if (++retryCnt >= 10) {
							break;
						}
					}
				} catch (Exception e) {
					// A failure is logged and ends this run, as a lasting one (the database out of
					// reach) would fail every pass. The next timer tick tries again.
					ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, new Object[]{ScrapyConstants.NUM_WORKERS, numWorkers}, e);
					break;
				}
			}
		} catch (Exception e) {
			ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, methodName, null, e);
		}
	}

	private void spawnLDataWorkerThread(LDataModel linkedInDataModel) throws Exception{
		// Counting before submit lets the next getNumWorkers in run() see this worker; a failed
		// submit is undone and rethrown, which ends the run through its inner catch.
		incrementWorker();
		try {
			LDataWorker lDataWorker =  new LDataWorker(linkedInDataModel);
			TaskExecutor.getExecutor(JobConstants.LDATA_PROCESS_JOB).submit(lDataWorker);
		} catch (Exception e) {
			decrementWorker();
			throw e;
		}
	}

}
