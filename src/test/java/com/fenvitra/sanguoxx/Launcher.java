package com.fenvitra.sanguoxx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the game as Android's launcher does, on a phone with its card in, then finishes it:
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<SanGuoXXApp> game = Robolectric.buildActivity(SanGuoXXApp.class).create().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		game.get().finish();
	}
}
