/* Stand-in for the UC game SDK (sign-in and payment service, not rebuilt here): see README. */
package cn.uc.gamesdk;

import android.content.Context;

import java.util.UUID;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

/**
 * Answers at once, with no screen: init 0 (a test may set the code of the next init), login
 * 0 with a new session id, the user centre 0, pay -10 before init, else -500 (unpaid: the player
 * left the pay screen) unless a test's own call to setPaying(true) makes it pay.
 */
public class UCGameSDK {
	private static UCGameSDK sdk = new UCGameSDK();
	
	private int initCode = 0;
	private boolean initialised = false;
	private boolean paying = false;
	private int orders = 0;
	private String sid = "";
	private UCOrientation orientation;
	
	// What the game asked last, for tests to read.
	public PaymentInfo lastPayment;
	public int userCenterEntries = 0;
	
	public static UCGameSDK defaultSDK() {
		return sdk;
	}
	
	/** A fresh SDK, as after a new install; for tests. */
	public static void reset() {
		sdk = new UCGameSDK();
	}
	
	/** For tests: the code that the next init answers; the one after answers 0 again. */
	public void setInitCode(int code) {
		initCode = code;
	}
	
	/** For tests only: whether the player pays. */
	public void setPaying(boolean pay) {
		paying = pay;
	}
	
	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}
	
	public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode, GameParamInfo gameParamInfo,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		int code = initCode;
		initCode = 0;
		initialised = code == 0;
		System.out.println("[uc] initSDK -> " + code);
		listener.callback(code, initialised ? "init ok" : "init failed");
	}
	
	public void login(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		sid = UUID.randomUUID().toString();
		System.out.println("[uc] login -> 0");
		listener.callback(0, "login ok");
	}
	
	public void login(Context context, UCCallbackListener<String> listener, IGameUserLogin gameUserLogin,
			String gameName) throws UCCallbackListenerNullException {
		login(context, listener);
	}
	
	public void enterUserCenter(Context context, UCCallbackListener<String> listener) {
		userCenterEntries++;
		System.out.println("[uc] enterUserCenter -> 0");
		listener.callback(0, "user center closed");
	}
	
	public void pay(Context context, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener) {
		lastPayment = paymentInfo;
		if (!initialised) {
			System.out.println("[uc] pay -> -10");
			listener.callback(-10, null);
		} else if (!paying) {
			System.out.println("[uc] pay -> -500");
			listener.callback(-500, null);
		} else {
			orders++;
			System.out.println("[uc] pay -> 0");
			listener.callback(0, new OrderInfo("UC" + System.currentTimeMillis() + "-" + orders, paymentInfo.getAmount(), 1));
		}
	}
	
	public String getSid() {
		return sid;
	}
	
	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}
}
