package cn.uc.gamesdk.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Sizes and images for the SDK's views.
 */
public class ViewUtils {
	
	/**
	 * Pixels for the given dip on this screen.
	 */
	public static int dipToPx(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * The image file at path; null for no path or a file that is not an image.
	 */
	public static Drawable loadDrawable(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		return Drawable.createFromPath(path);
	}
}
