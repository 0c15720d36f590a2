/*
 * Appends timestamped text entries to an hourly log file in a folder on external storage. Each
 * write reads the whole current file into memory, adds a blank line, a "yyyy/MM/dd HH:mm:ss" stamp
 * and the text, then writes everything back from the start of the file. Both public writers run
 * the same steps and write to the same hourly file.
 */
package com.belbevik.myfleetvigil.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileReadingWritingConstants {
	/**
	 * Evaluated once, when the class loads, so the folder stays fixed for the life of the process.
	 */
	private static final String SDCARD_DIRECTORY_ABSOLUTE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final String DATA_OUTPUT_FOLDER = "/MyFleetApp/";

	public static final String WEB_TMS_LOG_FILE_PATH = SDCARD_DIRECTORY_ABSOLUTE_PATH + DATA_OUTPUT_FOLDER;

	public static final String TEST_DATA_FILE_NAME = "GPRMC.txt";
	public static final String TEST_DATA_APP_STATUS_FILE_NAME = "APP_STATUS.txt";




	
	public static void writeTestDataToFIle(String dataToBeWritten)
	{ 
	try
		{
		StringBuilder strtext= new StringBuilder();
		String line;
		File myDir = new File(WEB_TMS_LOG_FILE_PATH);
		if(!myDir.exists())
		{
			myDir.mkdirs();
		}
		// The file name is the day, month and hour, for example "05 Mar 14", so each new hour
		// starts a new file and writes within that hour share one file.
		final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH", Locale.US);
		String dateTime = sdf.format(new Date());
		File readFile = new File( myDir, dateTime);
		if(!readFile.exists())
		{
			readFile.createNewFile();
		}
		BufferedReader br = new BufferedReader(new FileReader(readFile));
		try
		{
		// readLine drops line endings, so each line is re-added with CRLF; an old last line
		// without an ending gains one, which leaves a blank line between entries.
		while((line = br.readLine()) != null)
		{
		    strtext.append(line).append("\r\n");

		}
		}
		finally
		{
		br.close();
		}
		strtext.append("\r\n"+ getDateTime()+ " " + dataToBeWritten);
		RandomAccessFile writeFile = new RandomAccessFile(readFile, "rw");
		try
		{
		// The rebuilt text is never shorter than the file's old content, so writing from offset 0
		// covers every old byte even though RandomAccessFile does not truncate.
		writeFile.seek(0);
		writeFile.write(strtext.toString().getBytes());
		}
		finally
		{
		writeFile.close();
		}
		}
		catch(Exception e) 
		{
		
		}
	}
	
	/**
	 * Builds the same hourly file name and appends in the same way, so status entries land in the
	 * same file as the other writer's entries.
	 */
	public static void writeAppStatusFile(String dataToBeWritten)
	{
	try
		{
		StringBuilder strtext= new StringBuilder();
		String line;
		File myDir = new File(WEB_TMS_LOG_FILE_PATH);
		if(!myDir.exists())
		{
			myDir.mkdirs();
		}
		final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH", Locale.US);
		String dateTime = sdf.format(new Date());
		File readFile = new File( myDir, dateTime);
		if(!readFile.exists())
		{
			readFile.createNewFile();
		}
		BufferedReader br = new BufferedReader(new FileReader(readFile));
		try
		{
		while((line = br.readLine()) != null)
		{
		    strtext.append(line).append("\r\n");

		}
		}
		finally
		{
		br.close();
		}
		strtext.append("\r\n"+getDateTime()+" " + dataToBeWritten);
		RandomAccessFile writeFile = new RandomAccessFile(readFile, "rw");
		try
		{
		writeFile.seek(0);
		writeFile.write(strtext.toString().getBytes());
		}
		finally
		{
		writeFile.close();
		}
		}
		catch(Exception e) 
		{
		
		}
	}
	
	/**
	 * Builds a new formatter on every call and stamps the current local time with a US locale.
	 */
	public static String getDateTime()
	{
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		String dateTime = sdf.format(new Date());
		return dateTime;
	}
	
	
	
	

}
