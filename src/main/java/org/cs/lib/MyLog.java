package org.cs.lib;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A plain text log, one line at a time, used to time the resource copies.
 */
public class MyLog {
	private static final long START = System.nanoTime();
	private static BufferedWriter writer;
	
	public static void setLogFile(String path) {
		close();
		try {
			writer = new BufferedWriter(new FileWriter(path, true));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void append(String line) {
		if (writer == null) {
			return;
		}
		try {
			writer.write(line);
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void appendScond() {
		append(Float.toString(scond()));
	}
	
	/**
	 * Seconds since the log class was loaded.
	 */
	public static float scond() {
		return (System.nanoTime() - START) / 1000000000f;
	}
	
	public static void close() {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		writer = null;
	}
}
