package org.cs.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * Base activity of the engine's Java glue: it hosts the game view and hands the engine what it
 * needs from Android.
 */
public class CrazySpriteActivity extends Activity {
	// Set by the subclass; the other glue classes post their results to it.
	public static Handler handler;
	
	// The running activity, for the static helpers.
	private static CrazySpriteActivity me;
	
	protected CrazySpriteView mView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
	}
	
	/**
	 * Hands the engine the APK path of the given package.
	 */
	public void setPackageName(String packageName) {
		try {
			CrazySpriteLib.nativeSetPaths(getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mView != null) {
			mView.onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mView != null) {
			mView.onResume();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The engine decides what the back key does.
			CrazySpriteLib.nativeOnBackKeyDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public static void openURL(String url) {
		me.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
