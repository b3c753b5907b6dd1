/*
 * Tests the pack marker files in the media folder. They check how packmark sorts the install state
 * from which markers exist and what they hold, and when pack0 (rVersion.xml) is copied. They also
 * cover the splash and loading unzips on their threads with the engine progress they report, and
 * the repair dialog after an unsafe finish. Tests write markers directly, then restart the app or
 * recheck the type.
 */
package com.fenvitra.sanguoxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.cs.lib.ShadowCrazySpriteLib;
import org.cs.lib.UnzipAssets;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.fenvitra.sanguoxx.SanGuoXXApp.PackMark;
import com.fenvitra.sanguoxx.SanGuoXXApp.PackMark.MarkType;

public class ResourcePackTest extends GameTest {
	private static void write(String name, String text) throws IOException {
		// FileWriter throws if media() does not exist yet, so a test that writes before start()
		// creates the folder first.
		FileWriter writer = new FileWriter(new File(media(), name));
		writer.write(text);
		writer.close();
	}
	
	private static MarkType markType() {
		// The check must run before the read, so the type reflects the markers on disk now; as
		// shown below, it can also delete markers.
		SanGuoXXApp.packmark.CheckPackMarkType();
		return SanGuoXXApp.packmark.GetMarkType();
	}
	
	private static void finishThread(Thread thread) throws InterruptedException {
		// Waits at most 10 seconds for the unzip thread, then runs what it posted to the main
		// looper.
		thread.join(10000);
		idle();
	}
	
	@Test
	public void markTypeFollowsTheMarkers() throws Exception {
		media().mkdirs();
		write(PackMark.pack1UnzipMarkFile, "1");
		start();
		// rVersion.xml was not there yet: a first install, with every marker gone
		assertEquals(MarkType.FristInstall, SanGuoXXApp.packmark.GetMarkType());
		assertFalse(new File(media(), PackMark.pack1UnzipMarkFile).exists());
		
		// The high-APK-copy marker moves the type to Update only when it holds "1"; with "105" it
		// stays APKHighVersionCopy.
		assertEquals(MarkType.FristInstall, markType());
		write(PackMark.packSuccessUnzipMarkFile, "1");
		assertEquals(MarkType.APKHighVersionCopy, markType());
		write(PackMark.highApkCopySuccessMarkFile, "105");
		assertEquals(MarkType.APKHighVersionCopy, markType());
		write(PackMark.highApkCopySuccessMarkFile, "1");
		assertEquals(MarkType.Update, markType());
		
		// Without rVersion.xml the state is a first install again, and the check removes both
		// success markers.
		new File(media(), PackMark.versionFile).delete();
		assertEquals(MarkType.FristInstall, markType());
		assertFalse(new File(media(), PackMark.packSuccessUnzipMarkFile).exists());
		assertFalse(new File(media(), PackMark.highApkCopySuccessMarkFile).exists());
	}
	
	@Test
	public void pack0IsCopiedOnlyWhenItsMarkerIsNotCurrent() throws Exception {
		// The first start leaves a current pack0 marker, so the second start keeps the rewritten
		// rVersion.xml.
		start();
		app.finish();
		write(PackMark.versionFile, "kept");
		start();
		assertEquals("kept", firstLine(new File(media(), PackMark.versionFile)));
		
		app.finish();
		// A marker holding "0" is not current, so the next start copies pack0 again and sets the
		// marker to "1".
		write(PackMark.pack0UnzipMarkFile, "0");
		start();
		assertEquals("<rVersion version=\"1\" />", firstLine(new File(media(), PackMark.versionFile)));
		assertEquals("1", firstLine(new File(media(), PackMark.pack0UnzipMarkFile)));
	}
	
	@Test
	public void pack0IsCopiedAgainAfterAFailedWrite() throws Exception {
		File blocked = new File(media(), PackMark.versionFile);
		// A folder with a child at the path of rVersion.xml makes the copy fail; the pack0 marker
		// is then left empty, not "1".
		new File(blocked, "in-the-way").mkdirs();
		start();
		assertNull(firstLine(new File(media(), PackMark.pack0UnzipMarkFile)));
		
		app.finish();
		// Once the folder is empty, the next start puts the file in its place and marks pack0 as
		// done.
		new File(blocked, "in-the-way").delete();
		start();
		assertEquals("<rVersion version=\"1\" />", firstLine(blocked));
		assertEquals("1", firstLine(new File(media(), PackMark.pack0UnzipMarkFile)));
	}
	
	@Test
	public void splashPackIsUnzippedOnFirstInstall() throws Exception {
		start();
		// The thread field is read right after the call; when the thread ends, it sets the field
		// back to null.
		SanGuoXXApp.unzipSplashAsserts();
		finishThread(SanGuoXXApp.assertUnzipSplashThr);
		
		assertTrue(new File(media(), "splash.txt").exists());
		assertTrue(engineGot("nativeSetUnzipPackProgress(0, 0.0)"));
		assertTrue(engineGot("nativeSetUnzipPackProgress(0, 100.0)"));
		assertEquals("1", firstLine(new File(media(), PackMark.pack1UnzipMarkFile)));
		assertNull(SanGuoXXApp.assertUnzipSplashThr);
	}
	
	@Test
	public void splashPackIsNotUnzippedAgainWhenMarkedOrOnUpdate() throws Exception {
		start();
		// With the pack1 marker at "1" nothing is unzipped, but pack 0 still reports 100 percent.
		write(PackMark.pack1UnzipMarkFile, "1");
		SanGuoXXApp.unzipSplashAsserts();
		finishThread(SanGuoXXApp.assertUnzipSplashThr);
		assertFalse(new File(media(), "splash.txt").exists());
		assertTrue(engineGot("nativeSetUnzipPackProgress(0, 100.0)"));
		
		write(PackMark.packSuccessUnzipMarkFile, "1");
		write(PackMark.highApkCopySuccessMarkFile, "1");
		markType();
		ShadowCrazySpriteLib.calls.clear();
		// In the Update state no thread is started at all, and the only engine call is the final
		// progress.
		SanGuoXXApp.unzipSplashAsserts();
		assertNull(SanGuoXXApp.assertUnzipSplashThr);
		assertEquals("[nativeSetUnzipPackProgress(0, 100.0)]", ShadowCrazySpriteLib.calls.toString());
	}
	
	@Test
	public void unreadablePackStartsNoThread() throws Exception {
		start();
		// A missing zip makes init() return false, so no unzip thread is started for it.
		assertFalse(new UnzipAssets.UnzipAssetsThread(app, "missing.zip", SanGuoXXApp.szResPath, 0).init());
	}
	
	@Test
	public void loadingPackEndsTheFirstInstall() throws Exception {
		start();
		// The loading pack reports as index 1 and, when done, writes the pack2 marker and both
		// success markers, which makes the state Update.
		SanGuoXXApp.unzipSecondAsserts();
		finishThread(SanGuoXXApp.assertUnzipLoadingThr);
		
		assertTrue(new File(media(), "loading.txt").exists());
		assertTrue(engineGot("nativeSetUnzipPackProgress(1, 0.0)"));
		assertTrue(engineGot("nativeSetUnzipPackProgress(1, 100.0)"));
		assertEquals("1", firstLine(new File(media(), PackMark.pack2UnzipMarkFile)));
		assertEquals("1", firstLine(new File(media(), PackMark.packSuccessUnzipMarkFile)));
		assertEquals("1", firstLine(new File(media(), PackMark.highApkCopySuccessMarkFile)));
		assertNull(SanGuoXXApp.assertUnzipLoadingThr);
		assertEquals(MarkType.Update, markType());
	}
	
	@Test
	public void repairAfterAnUnsafeFinishCopiesPack0Again() throws Exception {
		// With the engine reporting an unsafe finish, start shows the repair dialog.
		ShadowCrazySpriteLib.setSafeFinish(false);
		start();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		write(PackMark.packSuccessUnzipMarkFile, "1");
		write(PackMark.versionFile, "damaged");
		
		// Repair deletes the success marker, returns the state to a first install, copies pack0
		// again and tells the engine.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(media(), PackMark.packSuccessUnzipMarkFile).exists());
		assertEquals(MarkType.FristInstall, SanGuoXXApp.packmark.GetMarkType());
		assertEquals("<rVersion version=\"1\" />", firstLine(new File(media(), PackMark.versionFile)));
		assertTrue(engineGot("nativeNotifyRepairComplete()"));
	}
	
	@Test
	public void enterAfterAnUnsafeFinishOnlyTellsTheEngine() throws Exception {
		ShadowCrazySpriteLib.setSafeFinish(false);
		start();
		write(PackMark.packSuccessUnzipMarkFile, "1");
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(new File(media(), PackMark.packSuccessUnzipMarkFile).exists());
		assertTrue(engineGot("nativeNotifyRepairComplete()"));
	}
}
