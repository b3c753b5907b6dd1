/*
 * Base for the game's Robolectric tests. Before each test it mounts external storage and sets the
 * static state of SanGuoXXApp, the UC SDK and the engine call record back to a fresh install. A
 * test calls start() to launch the activity, then reads results through media(), engineGot() and
 * firstLine(). After the test, the activity is finished if one was started.
 */
package com.fenvitra.sanguoxx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.cs.lib.ShadowCrazySpriteLib;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts SanGuoXXApp as the launcher does, with external storage mounted; the static state that
 * a run leaves behind is cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * Both fields are set only by start(); until then app is null, so finishGame has nothing to
	 * finish.
	 */
	protected ActivityController<SanGuoXXApp> controller;
	protected SanGuoXXApp app;
	
	@Before
	public void mountAndClear() {
		// Under mounted storage, the app puts its root path in the media() folder, which the tests
		// read from.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Creating a new activity does not reset static fields, so they are set back here.
		SanGuoXXApp.mChannelSDKInit = false;
		SanGuoXXApp.mChannelSDKIniting = false;
		SanGuoXXApp.mChannelSDKLogin = false;
		SanGuoXXApp.mWaitNetDialog = null;
		SanGuoXXApp.mEnableAutoLogin = false;
		UCGameSDK.reset();
		ShadowCrazySpriteLib.reset();
	}
	
	@After
	public void finishGame() {
		if (app != null) {
			app.finish();
		}
	}
	
	protected SanGuoXXApp start() {
		controller = Robolectric.buildActivity(SanGuoXXApp.class).create().start().resume();
		app = controller.get();
		// Runs the tasks posted to the main looper during start, such as a repair dialog, before
		// the test asserts.
		idle();
		return app;
	}
	
	/** The working folder: <external storage>/Android/data/<package>/CrazySprite/Media */
	protected static File media() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.fenvitra.sanguoxx.uc/CrazySprite/Media");
	}
	
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	protected static boolean engineGot(String call) {
		// Matches a whole recorded call exactly, arguments comma-separated: "nativeRender()" or
		// "nativeInit(800, 480)".
		return ShadowCrazySpriteLib.calls.contains(call);
	}
	
	protected static String firstLine(File file) throws IOException {
		// Returns null for a file that exists but is empty; a missing file throws instead.
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			return reader.readLine();
		} finally {
			reader.close();
		}
	}
}
