package com.zoho.scrapy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends one line per call to Config.errorLogFile. Synchronized so lines from concurrent callers
 * do not interleave.
 */
public class ErrorLog {
    public static synchronized void log(String err) throws IOException {
        File logFile = new File(Config.errorLogFile);
        // The batch folder is not made yet when a batch logs a line before it saves its first page.
        logFile.getAbsoluteFile().getParentFile().mkdirs();
        // FileWriter in append mode creates the file anyway; this check only prints a notice the
        // first time.
        if (!logFile.exists()){
            if (logFile.createNewFile()){
                System.out.println("Created :: "+logFile.getName());
            }
        }

        BufferedWriter logwriter = new BufferedWriter(new FileWriter(Config.errorLogFile,true));
        logwriter.write(err);
        logwriter.newLine();
        logwriter.close();
    }
}
