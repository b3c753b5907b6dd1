package org.cs.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view: renders through the engine and hands it touches, confirmed text and results.
 */
public class CrazySpriteView extends GLSurfaceView implements GLSurfaceView.Renderer {
	// Every message posted here (3003 login done, 3007 pay done, 3020 platform info) goes to the
	// engine as its code; the engine reads the details from SanGuoXXApp's static fields.
	public static Handler handler;
	
	private boolean mEngineStarted = false;
	private boolean mInputPointSingle = false;
	private CrazySpriteEditText mTextField;
	
	public CrazySpriteView(Context context) {
		super(context);
		setRenderer(this);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CrazySpriteLib.nativeSendResult(String.valueOf(msg.what));
			}
		};
	}
	
	public void setInputPointSingle(boolean single) {
		mInputPointSingle = single;
	}
	
	/**
	 * Text that the player confirms in the field (IME action or Enter) goes to the engine.
	 */
	public void setTextField(CrazySpriteEditText textField) {
		mTextField = textField;
		mTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter comes as a key down and a key up; the text is sent once.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					CrazySpriteLib.nativeSetEditboxText(v.getText().toString().getBytes(StandardCharsets.UTF_8));
				}
				return true;
			}
		});
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Nothing to set up here: the engine starts once the size is known, in onSurfaceChanged.
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (!mEngineStarted) {
			mEngineStarted = true;
			CrazySpriteLib.nativeInit(width, height);
		} else {
			CrazySpriteLib.nativeResize(width, height);
		}
	}
	
	public void onDrawFrame(GL10 gl) {
		CrazySpriteLib.nativeRender();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		if (mInputPointSingle && (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)) {
			// Only the first pointer is forwarded.
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			CrazySpriteLib.nativePointerPressed(event.getPointerId(index), (int) event.getX(index), (int) event.getY(index));
			break;
		case MotionEvent.ACTION_MOVE:
			int count = mInputPointSingle ? 1 : event.getPointerCount();
			for (int i = 0; i < count; i++) {
				CrazySpriteLib.nativePointerDragged(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			CrazySpriteLib.nativePointerReleased(event.getPointerId(index), (int) event.getX(index), (int) event.getY(index));
			break;
		}
		return true;
	}
}
