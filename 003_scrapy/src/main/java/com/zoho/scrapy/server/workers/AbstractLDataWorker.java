package com.zoho.scrapy.server.workers;

import com.zoho.scrapy.common.util.ScrapyLogger;
import com.zoho.scrapy.server.cache.util.tlcache.thread.AbstractRunnable;
import com.zoho.scrapy.server.crawler.process.LDataProcess;
import com.zoho.scrapy.server.crawler.process.model.LDataModel;

import java.util.logging.Level;

public abstract class AbstractLDataWorker extends AbstractRunnable {

    public LDataModel lDataModel;

    private static final String CLASSNAME = AbstractLDataWorker.class.getName();

    public AbstractLDataWorker(LDataModel lDataModel) {
        this.lDataModel = lDataModel;
    }

    public abstract void runWorker();

    @Override
    public void execute() {
        try {
            runWorker();
        } catch (Exception e) {
            ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, "execute", null, e);
        } finally {
            try {
                LDataProcess.decrementWorker();
            } catch (Exception e) {
                ScrapyLogger.logMessage(Level.SEVERE, CLASSNAME, "execute", new Object[]{"Unable to hit Linkedin URN :: " + lDataModel.getLINKEDIN_URN()}, e);
            }
        }
    }
}
