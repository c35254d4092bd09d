/*
 * Static settings read by the crawler classes: input and output locations, the batch number that
 * names the output folder, the table-load switch, and the queue, pool and retry sizes.
 */
package com.zoho.scrapy;

public class Config {
    public static String home="/home/test/jdoe/L_Scrapy/";
    public static int batchNo=6;
    public static boolean forceInsertInToDB=false;
    public static String urlsFile = Config.home+"LData/urls1.csv";
    public static String dataSavePath = "/home/test/jdoe/LData2023/";
    public static String errorLogFile = Config.dataSavePath+"batch"+Config.batchNo+"/errorLog.txt";
    public static int batchLimit = 250;
    public static int retryInterval = 1000*1728;
    public static int queueSize=250;
    public static int Threads=250;
}
