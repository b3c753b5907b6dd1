/*
 * Extracts zip assets entry by entry into a directory, either in one blocking call or on a
 * background thread that reports progress and records a version in a mark file. The thread needs
 * setPackMarkFileData and then init, which counts entries as the progress denominator, before
 * start. A mark file that already holds the same version skips extraction. A failed or interrupted
 * extraction leaves the mark unwritten, so a later run tries again.
 */
package org.cs.lib;

import android.content.Context;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips the resource packs that the APK carries as assets.
 */
public class UnzipAssets {
	
	/**
	 * Walks every entry header without reading data; outputDirectory is not used. Directory
	 * entries are counted too, matching what run counts as done.
	 */
	public static int CountZipFiles(Context context, String assetName, String outputDirectory) throws IOException {
		ZipInputStream zin = new ZipInputStream(context.getAssets().open(assetName));
		int count = 0;
		while (zin.getNextEntry() != null) {
			count++;
		}
		zin.close();
		return count;
	}
	
	public static void unZip(Context context, String assetName, String outputDirectory) throws IOException {
		ZipInputStream zin = new ZipInputStream(context.getAssets().open(assetName));
		ZipEntry entry;
		// One 64 KiB buffer is shared by every extract call instead of being allocated per entry.
		byte[] buffer = new byte[64 * 1024];
		while ((entry = zin.getNextEntry()) != null) {
			extract(zin, entry, outputDirectory, buffer);
		}
		zin.close();
	}
	
	private static void extract(ZipInputStream zin, ZipEntry entry, String outputDirectory, byte[] buffer) throws IOException {
		// Entry names are joined under outputDirectory as they stand, so a name like a/b.png lands
		// in a subfolder.
		File file = new File(outputDirectory, entry.getName());
		if (entry.isDirectory()) {
			file.mkdirs();
			return;
		}
		// A file entry can come before its directory entry or without one, so its parent folders
		// are made here.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			int len;
			// read stops at the end of the current entry, so this copies exactly one entry's data.
			while ((len = zin.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		}
	}
	
	/**
	 * Unzips one pack on its own thread, reporting its progress bar to the engine, and posts 2001
	 * to CrazySpriteActivity.handler when the pack is there.
	 */
	public static class UnzipAssetsThread extends Thread {
		private final Context mContext;
		private final String mAssetName;
		private final String mOutputDirectory;
		private final int mLoadId;
		/**
		 * Both are set by setPackMarkFileData, which must be called before start.
		 */
		private int mVersion;
		private String mMarkFile;
		/**
		 * Progress denominator; it stays 0 if init is not called or fails.
		 */
		private int mFileCount;
		private volatile boolean mInterrupt = false;
		
		public UnzipAssetsThread(Context context, String assetName, String outputDirectory, int loadId) {
			mContext = context;
			mAssetName = assetName;
			mOutputDirectory = outputDirectory;
			mLoadId = loadId;
		}
		
		/**
		 * The version that the mark file holds once the pack is unzipped.
		 */
		public void setPackMarkFileData(int version, String markFile) {
			mVersion = version;
			mMarkFile = markFile;
		}
		
		/**
		 * Counts the pack's entries; false when the pack cannot be read.
		 */
		public boolean init() {
			// Must succeed before start, since run divides by the count it stores.
			try {
				mFileCount = CountZipFiles(mContext, mAssetName, mOutputDirectory);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		public void shutdown() {
			SetInterrupt(true);
		}
		
		public void SetInterrupt(boolean interrupt) {
			mInterrupt = interrupt;
		}
		
		@Override
		public void run() {
			// A missing or unreadable mark reads as 0. For example, a mark of 3 with mVersion 4
			// extracts again, while a mark of 4 skips straight to the 100 percent report and 2001.
			if (markedVersion() != mVersion) {
				try (ZipInputStream zin = new ZipInputStream(mContext.getAssets().open(mAssetName))) {
					ZipEntry entry;
					byte[] buffer = new byte[64 * 1024];
					int done = 0;
					// mInterrupt is checked before each entry, so shutdown stops between files,
					// not in the middle of one.
					while (!mInterrupt && (entry = zin.getNextEntry()) != null) {
						extract(zin, entry, mOutputDirectory, buffer);
						done++;
						// Percent of entries done, as a float, e.g. entry 3 of 12 gives 300 / 12 =
						// 25.0.
						CrazySpriteLib.nativeSetUnzipPackProgress(mLoadId, done * 100f / mFileCount);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A read or write failure returns before the mark and 2001, so the next run
					// extracts again.
					return;
				}
				// An interrupted run also writes no mark and posts nothing, so a partial pack is
				// never recorded as done.
				if (mInterrupt) {
					return;
				}
				// Written only after the last entry, so the mark records a complete extraction.
				writeMark();
			}
			CrazySpriteLib.nativeSetUnzipPackProgress(mLoadId, 100);
			Message msg = new Message();
			msg.what = 2001;
			CrazySpriteActivity.handler.sendMessage(msg);
		}
		
		private int markedVersion() {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(mMarkFile));
				String line = reader.readLine();
				reader.close();
				// Only the first line counts; an empty file or a non-number reads as 0.
				return line == null ? 0 : Integer.parseInt(line.trim());
			} catch (IOException | NumberFormatException e) {
				return 0;
			}
		}
		
		private void writeMark() {
			try {
				FileWriter writer = new FileWriter(mMarkFile);
				// Writes the format markedVersion reads back: the number alone on the first line.
				writer.write(Integer.toString(mVersion));
				writer.write("\n");
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
