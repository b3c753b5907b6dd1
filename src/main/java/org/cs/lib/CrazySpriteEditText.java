package org.cs.lib;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field whose confirmed text CrazySpriteView hands to the engine.
 */
public class CrazySpriteEditText extends EditText {
	public CrazySpriteEditText(Context context) {
		super(context);
		setSingleLine(true);
	}
}
