/*
 * Appends timestamped text entries to hourly log files in a DriverApp folder on external storage.
 * Both writers follow the same steps: create the folder and file if absent, read every existing
 * line into memory, add the new entry, then write the whole text again from the start of the file.
 * The file name comes from the current day and hour, so a new file begins each hour. Status files
 * differ only by a trailing " G" and have no extension.
 */
package com.belbevik.driver.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileReadingWritingConstants {
    private static final String SDCARD_DIRECTORY_ABSOLUTE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    private static final String DATA_OUTPUT_FOLDER = "/DriverApp/";
    public static final String WEB_TMS_LOG_FILE_PATH = SDCARD_DIRECTORY_ABSOLUTE_PATH
            + DATA_OUTPUT_FOLDER;
    public static final String TEST_DATA_FILE_NAME = "GPRMC.txt";
    public static final String TEST_DATA_APP_STATUS_FILE_NAME = "APP_STATUS.txt";


    public static void writeTestDataToFIle(String nmea) {
        try {
            StringBuilder sb = new StringBuilder();
            File folderPath = new File(WEB_TMS_LOG_FILE_PATH);
            if (!folderPath.exists()) {
                folderPath.mkdirs();
            }
            // The default locale formats this name, so the month abbreviation follows the device
            // language; calls within the same clock hour share one file.
            String txtFileName = new SimpleDateFormat("dd MMM HH")
                    .format(new Date());
            File sdCard = new File(folderPath, txtFileName + ".txt");
            if (!sdCard.exists()) {
                sdCard.createNewFile();
            }
            String line = null;
            try (BufferedReader buffReader = new BufferedReader(new FileReader(sdCard))) {
                while ((line = buffReader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\r\n");
                }
            }
            // Each kept line ends in \r\n and each new entry starts with another, so entries are
            // separated by blank lines: an empty file becomes "\r\n<time> A", and a second call
            // gives "\r\n<time> A\r\n\r\n<time> B".
            sb = sb.append("\r\n" + getDateTime() + " " + nmea);
            try (RandomAccessFile raf = new RandomAccessFile(sdCard, "rw")) {
                raf.seek(0);
                raf.write(sb.toString().getBytes());
            }

        } catch (Exception e) {

        }

    }

    public static void writeAppStatusFile(String status) {
        try {
            StringBuilder sb = new StringBuilder();
            File folderPath = new File(WEB_TMS_LOG_FILE_PATH);
            if (!folderPath.exists()) {
                folderPath.mkdirs();
            }
            String txtFileName = new SimpleDateFormat("dd MMM HH")
                    .format(new Date()).concat(" G");
            File sdCard = new File(folderPath, txtFileName);
            if (!sdCard.exists()) {
                sdCard.createNewFile();
            }
            String line = null;
            try (BufferedReader buffReader = new BufferedReader(new FileReader(sdCard))) {
                while ((line = buffReader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\r\n");
                }
            }
            sb = sb.append("\r\n" + getDateTime() + " " + status);
            try (RandomAccessFile raf = new RandomAccessFile(sdCard, "rw")) {
                raf.seek(0);
                raf.write(sb.toString().getBytes());
            }
        } catch (Exception e) {

        }
    }


    /**
     * Supplies the timestamp prefix for each log entry and is formatted fresh on every call.
     */
    public static String getDateTime() {
        // get date time in custom format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        return sdf.format(new Date());
    }
}
