package com.zoho.scrapy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Splits names.txt into numbered files under batches/ so each file can be handed to a separate
 * run.
 */
public class SliceDbToTxt {

    /**
     * slices the list of companys (or schools or showcase pages etc) in names.txt into txt files
     * under batches/, starting a new file whenever the line counter reaches 1,000,000
     */
    public static void main(String[] args) throws IOException {

        BufferedReader input = new BufferedReader(new FileReader("names.txt"));
        String s;
        // The counter starts at 1 and is raised before each write, so a file is closed after
        // 999,999 lines, not 1,000,000.
        long chunkline = 1L;
        int batchNo = 1;
        //create the batch folder
        Path dataBatchDir = Paths.get(Config.home + "batches/");
        Files.createDirectories(dataBatchDir);
        // The writer opens in append mode, so a second run adds to existing batch files instead of
        // replacing them.
        BufferedWriter w = new BufferedWriter(new FileWriter(Config.home + "batches/" + batchNo + ".txt", true));

        while ((s = input.readLine()) != null) {
            chunkline++;
            w.write(s);
            System.out.println(chunkline);
            w.newLine();
            // When the counter reaches the limit, it resets to 1 and the next file number is
            // opened. Later lines go only to the new file.
            if (chunkline == 1000000L) {

                chunkline = 1L;
                batchNo++;

                w.close();
                w = new BufferedWriter(new FileWriter(Config.home + "batches/" + batchNo + ".txt", true));
            }


        }
        System.out.println(chunkline);
        w.close();
        input.close();


    }

}
