/*
 * Checks that the game view and edit field pass rendering, touches, confirmed text, keys and pause
 * or resume on to the engine. Each test starts the app, drives the view or activity directly, then
 * reads the shadow engine's call record.
 */
package org.cs.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fenvitra.sanguoxx.GameTest;

public class GameScreenTest extends GameTest {
	private ViewGroup frame() {
		// The first child of the content view is the frame that holds the edit field and the game
		// view.
		return (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	/**
	 * Pointer i gets id i and x plus 100 times i at the same y, so two pointers at (10, 20) put
	 * the second at (110, 20).
	 */
	private static MotionEvent touch(int action, int pointers, int x, int y) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x + 100 * i;
			coords[i].y = y;
		}
		return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
	
	@Test
	public void rendererDrivesTheEngine() {
		start();
		CrazySpriteView view = app.mView;
		// Only the first surface change initialises the engine; the second only resizes it, so
		// nativeInit(1024, 600) never appears.
		view.onSurfaceChanged(null, 800, 480);
		view.onSurfaceChanged(null, 1024, 600);
		view.onDrawFrame(null);
		assertTrue(engineGot("nativeInit(800, 480)"));
		assertTrue(engineGot("nativeResize(1024, 600)"));
		assertTrue(engineGot("nativeRender()"));
		assertFalse(engineGot("nativeInit(1024, 600)"));
	}
	
	@Test
	public void fingerReachesTheEngine() {
		start();
		// Each phase is forwarded with the pointer id and whole-number coordinates.
		app.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 10, 20));
		app.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 15, 25));
		app.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 15, 25));
		assertTrue(engineGot("nativePointerPressed(0, 10, 20)"));
		assertTrue(engineGot("nativePointerDragged(0, 15, 25)"));
		assertTrue(engineGot("nativePointerReleased(0, 15, 25)"));
	}
	
	@Test
	public void secondFingerIsForwardedOnlyWithoutSinglePointerMode() {
		start();
		// Pointer index 1 goes into the action's index bits: ACTION_POINTER_DOWN 5 or 1 shifted by
		// 8 gives 261.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		app.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 10, 20));
		app.mView.dispatchTouchEvent(touch(secondDown, 2, 10, 20));
		app.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, 10, 30));
		// In the default single-pointer mode the second finger, at x 110, is not forwarded.
		assertFalse(engineGot("nativePointerPressed(1, 110, 20)"));
		assertFalse(engineGot("nativePointerDragged(1, 110, 30)"));
		
		// With single-pointer mode off, the same events press and drag pointer 1.
		app.mView.setInputPointSingle(false);
		app.mView.dispatchTouchEvent(touch(secondDown, 2, 10, 20));
		app.mView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, 10, 30));
		assertTrue(engineGot("nativePointerPressed(1, 110, 20)"));
		assertTrue(engineGot("nativePointerDragged(1, 110, 30)"));
	}
	
	@Test
	public void confirmedTextReachesTheEngine() {
		start();
		CrazySpriteEditText field = (CrazySpriteEditText) frame().getChildAt(0);
		field.setText("刘备");
		// Both the done action and the Enter key send the text; the down and up of one Enter
		// together send it only once.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		field.setText("关羽");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		List<String> sent = new ArrayList<String>();
		// Only text calls are kept, since the record also holds rendering and path calls.
		for (String call : ShadowCrazySpriteLib.calls) {
			if (call.startsWith("nativeSetEditboxText")) {
				sent.add(call);
			}
		}
		assertEquals("[nativeSetEditboxText(刘备), nativeSetEditboxText(关羽)]", sent.toString());
	}
	
	@Test
	public void backKeyReachesTheEngineAndEveryKeyIsHandled() {
		start();
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(engineGot("nativeOnBackKeyDown()"));
		// onKeyDown reports every key as handled, not just back.
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}
	
	@Test
	public void pauseAndResumeReachTheGameView() {
		start();
		final List<String> seen = new ArrayList<String>();
		// The activity reaches the view through mView at the time of each call, so the replacement
		// sees pause and then resume, in that order.
		app.mView = new CrazySpriteView(app) {
			@Override
			public void onPause() {
				seen.add("pause");
				super.onPause();
			}
			
			@Override
			public void onResume() {
				seen.add("resume");
				super.onResume();
			}
		};
		controller.pause().resume();
		assertEquals("[pause, resume]", seen.toString());
	}
}
