/* Stand-in for the UC game SDK (sign-in and payment service, not rebuilt here): see README. */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException() {
		super("callback listener is null");
	}
}
