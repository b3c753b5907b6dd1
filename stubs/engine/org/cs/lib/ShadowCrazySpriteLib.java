/* Stand-in for the native engine library iosgame (a renderer and game engine, not rebuilt here):
 * a Robolectric shadow of CrazySpriteLib's natives that the project calls. See README. */
package org.cs.lib;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each call prints "[engine] name(args)" and is recorded in calls, for tests to read.
 */
@Implements(CrazySpriteLib.class)
public class ShadowCrazySpriteLib {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static boolean safeFinish = true;
	
	/** For tests: whether the engine reports that the last run finished safely. */
	public static void setSafeFinish(boolean safe) {
		safeFinish = safe;
	}
	
	/** For tests: no calls, and a safe finish. */
	public static void reset() {
		calls.clear();
		safeFinish = true;
	}
	
	private static void record(String name, Object... args) {
		String call = name + "(" + Arrays.deepToString(args).replaceAll("^\\[|\\]$", "") + ")";
		System.out.println("[engine] " + call);
		calls.add(call);
	}
	
	@Implementation
	public static boolean nativeInit(int width, int height) { record("nativeInit", width, height); return true; }
	@Implementation
	public static void nativeResize(int width, int height) { record("nativeResize", width, height); }
	@Implementation
	public static void nativeRender() { record("nativeRender"); }
	@Implementation
	public static void nativePointerPressed(int id, int x, int y) { record("nativePointerPressed", id, x, y); }
	@Implementation
	public static void nativePointerDragged(int id, int x, int y) { record("nativePointerDragged", id, x, y); }
	@Implementation
	public static void nativePointerReleased(int id, int x, int y) { record("nativePointerReleased", id, x, y); }
	@Implementation
	public static void nativeOnBackKeyDown() { record("nativeOnBackKeyDown"); }
	@Implementation
	public static void nativeSendResult(String param) { record("nativeSendResult", param); }
	@Implementation
	public static boolean nativeCheckSafeFinish() { record("nativeCheckSafeFinish"); return safeFinish; }
	@Implementation
	public static void nativeSetDefaultPath(String path) { record("nativeSetDefaultPath", path); }
	@Implementation
	public static void nativeSetDefaultAssetPath(String assetPrefix, String assetName) { record("nativeSetDefaultAssetPath", assetPrefix, assetName); }
	@Implementation
	public static void nativeSetUnzipPackProgress(int index, float progress) { record("nativeSetUnzipPackProgress", index, progress); }
	@Implementation
	public static void nativeNotifyRepairComplete() { record("nativeNotifyRepairComplete"); }
	@Implementation
	public static void nativeSetPaths(String param) { record("nativeSetPaths", param); }
	@Implementation
	public static void nativeSetEditboxText(byte[] text) { record("nativeSetEditboxText", new String(text, StandardCharsets.UTF_8)); }
}
