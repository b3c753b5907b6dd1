/*
 * Checks SanGuoXXApp's channel calls (init, login, quit, user centre, pay, platform info, update)
 * against UCGameSDK.defaultSDK(). The tests set that SDK's answers (init code, paying) and read
 * its records (last payment, user-centre entries). Each test starts the game, calls one static
 * Channel method, then runs idle so the work it posts is handled before asserting. Results are
 * read from SanGuoXXApp's static fields, the dialogs Robolectric recorded, the SDK's log lines and
 * engineGot, which tells whether the engine received a given native call.
 */
package com.fenvitra.sanguoxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ChannelTest extends GameTest {
	private static UCGameSDK sdk() {
		return UCGameSDK.defaultSDK();
	}
	
	/**
	 * True if any log entry tagged UCGameSDK contains text, matched as a substring.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("UCGameSDK") && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * One payment of 30 with fixed order, info, role and grade values; idle runs the posted work
	 * so the results are in place when the caller asserts.
	 */
	private void pay() {
		SanGuoXXApp.ChannelPay("order1", "info", "刘备", "r1", "12", "token", "qid", 30);
		idle();
	}
	
	@Test
	public void initInitialisesWithoutLogin() {
		start();
		SanGuoXXApp.ChannelInit();
		idle();
		// Init alone sets the init flag but must not log in.
		assertTrue(SanGuoXXApp.mChannelSDKInit);
		assertFalse(SanGuoXXApp.mChannelSDKLogin);
	}
	
	@Test
	public void pendingInitStartsNoOther() {
		start();
		// With an init already marked as in progress, ChannelInit starts no second one, so the
		// init flag stays false.
		SanGuoXXApp.mChannelSDKIniting = true;
		SanGuoXXApp.ChannelInit();
		idle();
		assertFalse(SanGuoXXApp.mChannelSDKInit);
	}
	
	@Test
	public void loginInitialisesThenLogsIn() {
		start();
		SanGuoXXApp.ChannelLogin();
		idle();
		// Login first shows a waiting dialog while it initialises. By the end the dialog is
		// dismissed, mWaitNetDialog is cleared, the sid is copied from the SDK and 3003 has
		// reached the engine.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertEquals("正在初始化", shadowOf((android.app.ProgressDialog) waiting).getMessage());
		assertFalse(waiting.isShowing());
		assertNull(SanGuoXXApp.mWaitNetDialog);
		assertTrue(SanGuoXXApp.mChannelSDKLogin);
		assertEquals(sdk().getSid(), SanGuoXXApp.mSid);
		assertTrue(engineGot("nativeSendResult(3003)"));
		
		// Once logged in, another login queues no CHANNEL_LOGIN message.
		SanGuoXXApp.ChannelLogin();
		assertFalse(SanGuoXXApp.handler.hasMessages(SanGuoXXApp.CHANNEL_LOGIN));
	}
	
	@Test
	public void loginWithoutNetworkAsksForSettings() {
		start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, login shows a dialog instead of logging in, and its positive
		// button opens the system settings.
		shadowOf(cm).setActiveNetworkInfo(null);
		SanGuoXXApp.ChannelLogin();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage());
		assertFalse(SanGuoXXApp.mChannelSDKLogin);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}
	
	@Test
	public void initAnswering100RetriesWithLogin() {
		start();
		// An init answering -100 makes the app log in by itself after initialising.
		sdk().setInitCode(-100);
		SanGuoXXApp.ChannelInit();
		idle();
		assertTrue(SanGuoXXApp.mChannelSDKInit);
		assertTrue(SanGuoXXApp.mChannelSDKLogin);
	}
	
	@Test
	public void failedInitIsStartedAgainByTheNextLogin() {
		start();
		// An init failing with -2 leaves the app uninitialised; the next ChannelLogin initialises
		// again and then logs in.
		sdk().setInitCode(-2);
		SanGuoXXApp.ChannelInit();
		idle();
		assertFalse(SanGuoXXApp.mChannelSDKInit);
		SanGuoXXApp.ChannelLogin();
		idle();
		assertTrue(SanGuoXXApp.mChannelSDKInit);
		assertTrue(SanGuoXXApp.mChannelSDKLogin);
	}
	
	@Test
	public void quitLetsTheNextLoginLogInAgain() {
		start();
		SanGuoXXApp.ChannelLogin();
		idle();
		// Quit clears the login flag, and the next login takes a new sid from the SDK, so the two
		// ids must differ.
		String firstSid = SanGuoXXApp.mSid;
		SanGuoXXApp.ChannelQuit();
		idle();
		assertFalse(SanGuoXXApp.mChannelSDKLogin);
		SanGuoXXApp.ChannelLogin();
		idle();
		assertTrue(SanGuoXXApp.mChannelSDKLogin);
		assertNotEquals(firstSid, SanGuoXXApp.mSid);
	}
	
	@Test
	public void userCenterIsEntered() {
		start();
		SanGuoXXApp.ChannelUserCenter();
		idle();
		assertEquals(1, sdk().userCenterEntries);
	}
	
	@Test
	public void unpaidPaymentIsLoggedAndTheEngineNotTold() {
		start();
		SanGuoXXApp.ChannelInit();
		pay();
		PaymentInfo payment = sdk().lastPayment;
		// The order id and info are joined with the @#( separator into the custom info. Server id
		// 1786 is not among pay's arguments, so the app supplies it.
		assertEquals("order1@#(info", payment.getCustomInfo());
		assertEquals("刘备", payment.getRoleName());
		assertEquals("r1", payment.getRoleId());
		assertEquals("12", payment.getGrade());
		assertEquals(1786, payment.getServerId());
		assertEquals(30f, payment.getAmount(), 0f);
		// With paying left off, the SDK logs that the pay screen was closed; the order id stays as
		// passed and no 3007 reaches the engine.
		assertTrue(logged("支付界面退出"));
		assertEquals("order1", SanGuoXXApp.mOrderID);
		assertFalse(engineGot("nativeSendResult(3007)"));
	}
	
	@Test
	public void paidPaymentTellsTheEngine() {
		start();
		SanGuoXXApp.ChannelInit();
		sdk().setPaying(true);
		pay();
		// A completed payment replaces mOrderID with a non-empty id other than the one passed and
		// sends 3007.
		assertNotEquals("order1", SanGuoXXApp.mOrderID);
		assertTrue(SanGuoXXApp.mOrderID.length() > 0);
		assertTrue(engineGot("nativeSendResult(3007)"));
	}
	
	@Test
	public void paymentBeforeInitIsLogged() {
		start();
		// Paying before any init only logs the not-initialised message.
		pay();
		assertTrue(logged("未初始化"));
		assertFalse(engineGot("nativeSendResult(3007)"));
	}
	
	@Test
	public void platformInfoQueryTellsTheEngine() {
		start();
		SanGuoXXApp.ChannelQueryPlatformInfo();
		idle();
		assertTrue(engineGot("nativeSendResult(3020)"));
	}
	
	@Test
	public void noUpdateNeededEnablesAutoLogin() {
		start();
		// With both flags false, no dialog appears and auto-login is enabled at once.
		SanGuoXXApp.ChannelUpdateAPK("http://localhost/game.apk", false, false);
		idle();
		assertTrue(SanGuoXXApp.mEnableAutoLogin);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
	
	@Test
	public void optionalUpdateMayBeSkipped() {
		start();
		// With only the second flag true, a non-cancelable download dialog appears, and auto-login
		// stays off until its negative button skips the update.
		SanGuoXXApp.ChannelUpdateAPK("http://localhost/game.apk", false, true);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("前往下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(SanGuoXXApp.mEnableAutoLogin);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(SanGuoXXApp.mEnableAutoLogin);
	}
	
	@Test
	public void forcedUpdateOffersOnlyDownloadOrExit() {
		start();
		// With both flags true, the dialog offers only download or exit and cannot be cancelled.
		SanGuoXXApp.ChannelUpdateAPK("http://localhost/game.apk", true, true);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("前往下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertFalse(shadowOf(dialog).isCancelable());
	}
}
