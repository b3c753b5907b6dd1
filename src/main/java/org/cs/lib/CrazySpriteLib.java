/*
 * Declares the static JNI entry points into a native library, covering setup and resize,
 * rendering, pointer and back-key input, path configuration, pack repair progress, and string
 * messages sent both ways. Every method is native, so each call goes straight into the library
 * loaded by the static initializer.
 */
package org.cs.lib;

public class CrazySpriteLib {
	 
	
	 public native static boolean nativeInit(int width, int height);
	 public native static void nativeResize(int width, int height);
	 public native static void nativePointerReleased(int id, int x, int y);
	 public native static void nativeRender();
	 public native static void nativeReload();
	 public native static void nativeDone();
	 public native static void nativePointerPressed(int id , int x, int y);
	 public native static void nativePointerDragged(int id, int x, int y);
	 public native static void nativeOnBackKeyDown();
	 public native static void nativeSendResult(String param);
	 public native static boolean nativeCheckSafeFinish();
	 public native static void nativeSetDefaultPath(String path);
	 public native static void nativeSetDefaultAssetPath(String assetPrefix, String assetName);
	 public native static void nativeSetRepairMode();
	 
	 public native static int  nativeGetPackFileAmount(int index);
	 public native static void nativeSetUnzipPackProgress(int index, float progress);
	 public native static void nativeNotifyRepairComplete();

	 public native static void nativeSetPaths(String param);
	 public native static String nativeGetMessage();
	 public native static void nativeSendGameEvent(String param, String location);
	 public native static void nativeSetEditboxText(byte[] text);
	 
	   static {
		    // Runs when the class is first initialized, so the library is loaded before any native
		    // method is invoked; if it cannot be found, UnsatisfiedLinkError is thrown here.
		    System.loadLibrary("iosgame");
	   }
}
