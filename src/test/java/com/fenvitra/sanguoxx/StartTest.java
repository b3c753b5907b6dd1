/*
 * Checks one launch end to end: the operator name from the SIM, the version name, the root path,
 * the pack0 copy, the paths given to the engine, the view layout, the absence of a repair dialog
 * and the audio thread.
 */
package com.fenvitra.sanguoxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.io.File;

import org.cs.lib.CrazySpriteEditText;
import org.cs.lib.CrazySpriteView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends GameTest {
	@Test
	public void startReadsThePhoneCopiesPack0AndStartsTheGame() throws Exception {
		// Set before start(), which reads the SIM operator code when it launches.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		start();
		
		assertEquals("中国联通", SanGuoXXApp.mOpName);
		assertEquals("1.0", SanGuoXXApp.mVersionName);
		File media = media();
		assertEquals(media.getPath(), app.szRootPath);
		assertTrue(new File(media, "rVersion.xml").exists());
		assertEquals("1", firstLine(new File(media, "_sgxx_log_init_pack0.txt")));
		assertTrue(engineGot("nativeSetDefaultPath(" + media.getPath() + ")"));
		assertTrue(engineGot("nativeSetPaths(" + app.getApplicationInfo().sourceDir + ")"));
		ViewGroup screen = (ViewGroup) app.findViewById(android.R.id.content);
		// The content view holds one frame, with the edit field at index 0 under the game view at
		// index 1; GameScreenTest finds the field by that index.
		ViewGroup frame = (ViewGroup) screen.getChildAt(0);
		assertTrue(frame.getChildAt(0) instanceof CrazySpriteEditText);
		assertTrue(frame.getChildAt(1) instanceof CrazySpriteView);
		// the engine reported a safe finish: no repair dialog
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// After start the audio thread is running at the lowest thread priority.
		assertTrue(SanGuoXXApp.audiothr.isAlive());
		assertEquals(Thread.MIN_PRIORITY, SanGuoXXApp.audiothr.getPriority());
	}
}
