package org.cs.lib;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to the crash log, then hands the exception on
 * to the handler that was installed before.
 */
public class CrazySpriteCrashHandler implements Thread.UncaughtExceptionHandler {
	private static String logPath;
	
	private final Thread.UncaughtExceptionHandler mPrevious;
	
	private CrazySpriteCrashHandler(Thread.UncaughtExceptionHandler previous) {
		mPrevious = previous;
	}
	
	/**
	 * Sets the crash log to dir + fileName and installs the handler, once.
	 */
	public static void setLogCatPath(String dir, String fileName) {
		logPath = dir + fileName;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (!(current instanceof CrazySpriteCrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrazySpriteCrashHandler(current));
		}
	}
	
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(logPath));
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, ex);
		}
	}
}
