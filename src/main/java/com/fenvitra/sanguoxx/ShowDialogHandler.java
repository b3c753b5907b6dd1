package com.fenvitra.sanguoxx;

import android.os.Handler;

import org.cs.lib.CrazySpriteActivity;

/**
 * The activity's handler, on its main looper, so that what it handles may show dialogs.
 */
public class ShowDialogHandler extends Handler {
	public ShowDialogHandler(CrazySpriteActivity activity) {
		super(activity.getMainLooper());
	}
}
