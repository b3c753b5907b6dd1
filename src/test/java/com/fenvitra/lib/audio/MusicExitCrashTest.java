/*
 * Drives the running game through fixtures inherited from GameTest (start, idle, media, app,
 * controller) to check the audio thread, the volume keys, what finish stops and the crash handler.
 * Audio results arrive asynchronously, so the music checks wait for the log text the app writes
 * for each result rather than for return values. The crash test installs its own default handler
 * before start and restores the original afterwards.
 */
package com.fenvitra.lib.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.cs.lib.UnzipAssets;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.fenvitra.sanguoxx.GameTest;
import com.fenvitra.sanguoxx.SanGuoXXApp;

public class MusicExitCrashTest extends GameTest {
	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), running idle each time so posted messages
	 * are handled, until a log entry equals text exactly.
	 */
	private static void waitForLog(String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				if (item.msg.equals(text)) {
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not logged: " + text);
	}
	
	/**
	 * Sets the music stream to from, sends one key-down of keyCode to SanGuoXXApp.sgxx and reads
	 * the stream volume back.
	 */
	private static int volumeAfterKey(int from, int keyCode) {
		FenvitraAudioThread.dhmusicmg.setMusicVol(from);
		SanGuoXXApp.sgxx.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return FenvitraAudioThread.dhmusicmg.getMusicVol();
	}
	
	@Test
	public void musicLoopsPausesWithTheGameAndFailuresArePosted() throws Exception {
		start();
		String music = new File(media(), "bgm.mp3").getPath();
		// Registers a 60000 ms media entry for this data source, so prepare succeeds for bgm.mp3;
		// missing.mp3 is never registered, so it fails.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(60000, 0));
		SanGuoXXApp.audiothr.playMusic("bgm.mp3");
		waitForLog("music play succ:bgm.mp3");
		// Reads the package-visible mMusic directly, which this test can do because it shares the
		// audio package.
		MediaPlayer player = SanGuoXXApp.audiothr.mMusic;
		assertTrue(player.isLooping());
		assertTrue(player.isPlaying());
		// Pausing the activity must pause this same player, and resuming must restart it.
		controller.pause();
		assertFalse(player.isPlaying());
		controller.resume();
		assertTrue(player.isPlaying());
		
		SanGuoXXApp.audiothr.playMusic("missing.mp3");
		waitForLog("music play fail:missing.mp3");
		SanGuoXXApp.audiothr.playSound("missing.wav");
		waitForLog("sound play fail:missing.wav");
	}
	
	@Test
	public void volumeKeysStepTheMusicVolume() {
		start();
		// Each key press moves the volume by one step: 7 becomes 8 with 0x18 and 6 with 0x19.
		assertEquals(8, volumeAfterKey(7, 0x18));
		assertEquals(6, volumeAfterKey(7, 0x19));
	}
	
	@Test
	public void volumeKeysStopAtTheLimits() {
		start();
		int max = FenvitraAudioThread.dhmusicmg.getMusicMaxVol();
		// At the limits the volume does not move: max stays max with 0x18, and 0 stays 0 with
		// 0x19.
		assertEquals(max, volumeAfterKey(max, 0x18));
		assertEquals(0, volumeAfterKey(0, 0x19));
	}
	
	@Test
	public void finishEndsTheMusicAndTheUnzipThreads() throws Exception {
		start();
		FenvitraAudioThread music = SanGuoXXApp.audiothr;
		// A pack thread that is built and counted but never started, registered as the app's unzip
		// thread so finish has one to stop.
		UnzipAssets.UnzipAssetsThread unzip = new UnzipAssets.UnzipAssetsThread(app, "CrazySprite.zip", SanGuoXXApp.szResPath, 1);
		File marker = new File(media(), "_sgxx_log_init_pack2.txt");
		unzip.setPackMarkFileData(1, marker.getPath());
		assertTrue(unzip.init());
		SanGuoXXApp.assertUnzipLoadingThr = unzip;
		
		// System.out is swapped for a buffer to capture the GAME OVER line, and restored in
		// finally even if finish throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			app.finish();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("GAME OVER"));
		// Waits up to 5 s; run's 100 ms poll bounds how long the thread takes to see the
		// interrupt.
		music.join(5000);
		assertFalse(music.isAlive());
		assertNull(SanGuoXXApp.audiothr);
		assertNull(SanGuoXXApp.assertUnzipLoadingThr);
		// Run inline after finish: with mInterrupt set the loop extracts no entry and returns
		// before writing the mark.
		unzip.run();
		assertFalse(new File(media(), "loading.txt").exists());
		assertFalse(marker.exists());
	}
	
	@Test
	public void crashIsLoggedAndHandedOn() throws Exception {
		// Installed before start, so the crash handler set up during start keeps this recorder as
		// the handler to pass crashes on to.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				handedOn[0] = ex;
			}
		});
		try {
			start();
			RuntimeException crash = new RuntimeException("boom");
			// Calls the installed default handler directly; it must write the trace to
			// _cpplogcat.txt under media() and then pass on the same Throwable.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			String log = new String(Files.readAllBytes(new File(media(), "_cpplogcat.txt").toPath()), "UTF-8");
			assertTrue(log.contains("java.lang.RuntimeException: boom"));
			assertSame(crash, handedOn[0]);
		} finally {
			// Restores the original handler so that later tests do not see the wrapper.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
