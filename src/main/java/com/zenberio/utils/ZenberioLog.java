/*
 * Appends timestamped lines to one fixed text file on external storage. writeLog puts the current
 * time in front of the message and passes it to writeFile. writeFile creates the file and its
 * parent directories when missing, then writes the line as UTF-8 ending in CRLF.
 */
package com.zenberio.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZenberioLog {
	/**
	 * The log file path is this value plus ".txt".
	 */
	final public static String CLOG = "/sdcard/hyq_log";//根目录

	public static void writeLog(String log)
	{
		// Any failure is printed and swallowed, so writeLog never throws to its caller.
		try {
			Date now = new Date();
			DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//可以方便地修改日期格式 
			String s1 = df1.format(now); 
			writeFile(CLOG + ".txt", s1 + "-----" + log );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static void writeFile(String filepath, String log) throws IOException
	{
		File file = new File(filepath);
		try {  
			if (!file.isFile()) {  
				// The directory is everything before the last slash, here "/sdcard".
				String dirs = filepath.substring(0, filepath.lastIndexOf("/"));  
				File dir = new File(dirs);  
				dir.mkdirs();  
				file.createNewFile();  
			}  

		} catch (IOException e) {  
			e.printStackTrace();  
		} 
		FileOutputStream outStream = null;
		OutputStreamWriter writer = null;
		try {
			// Below 8 MiB (8,388,608 bytes) the line is appended; at or above that size the file
			// is truncated and starts again with this line.
			if(file.length()<1024*1024*8)
				outStream = new FileOutputStream(file,true);
			else
				outStream = new FileOutputStream(file,false);
			writer = new OutputStreamWriter(outStream, "UTF-8");
			writer.write(log+"\r\n");
			writer.flush();		 	
		} catch (Exception e) {
			e.printStackTrace(); 
		} 
		finally
		{
			try {
				if (writer != null)
					writer.close();
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
