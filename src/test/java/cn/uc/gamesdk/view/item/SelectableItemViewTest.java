/*
 * Runs SelectableItemView under Robolectric with real PNG files in the app's cache dir, so style
 * icons load as actual drawables. The tests cover the built layout and styling, the swap of
 * colour, icon and background on selection, the container width each constructor chooses, and
 * setPieceWidth against the screen's shorter side. Sizes are compared in pixels through
 * ViewUtils.dipToPx, so they hold at any test density.
 */
package cn.uc.gamesdk.view.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.uc.gamesdk.model.view.item.ItemStyle;
import cn.uc.gamesdk.view.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectableItemViewTest {
	private final Context context = RuntimeEnvironment.getApplication();
	
	/**
	 * Writes a 4 by 4 PNG filled with one colour and returns its path, giving the style's icon
	 * fields real, loadable image files.
	 */
	private String image(String name, int color) throws Exception {
		File file = new File(context.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
	
	/**
	 * Every field except the normal text colour differs from ItemStyle's defaults: yellow against
	 * white selected text, 16 against 14, and paddings of 7 and 9 against 5. Each assertion
	 * therefore shows the style was applied rather than a default.
	 */
	private ItemStyle style() throws Exception {
		ItemStyle style = new ItemStyle();
		style.setLabel("礼包");
		style.setTextSize(16);
		style.setNormalTextColor(Color.GRAY);
		style.setSelectedTextColor(Color.YELLOW);
		style.setNormalIcon(image("normal.png", Color.BLUE));
		style.setSelectedIcon(image("selected.png", Color.RED));
		style.setSelectedBackground(image("background.png", Color.DKGRAY));
		style.setLeftPadding(7);
		style.setRightPadding(9);
		return style;
	}
	
	@Test
	public void itemShowsItsStyle() throws Exception {
		SelectableItemView item = new SelectableItemView(context, style());
		LinearLayout container = item.getContainer();
		// Icon above label: a vertical container with the icon at index 0 and the label at index
		// 1.
		assertEquals(LinearLayout.VERTICAL, container.getOrientation());
		assertSame(item.getIconView(), container.getChildAt(0));
		assertSame(item.getLabelView(), container.getChildAt(1));
		// The icon is 30 dip wide whatever the style says.
		assertEquals(ViewUtils.dipToPx(30), item.getIconView().getLayoutParams().width);
		assertNotNull(item.getIconView().getDrawable());
		assertEquals("礼包", item.getLabelView().getText().toString());
		// getTextSize is in pixels; dividing by scaledDensity recovers the 16 set in the style,
		// within 0.01.
		assertEquals(16f, item.getLabelView().getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		assertEquals(Color.GRAY, item.getLabelView().getCurrentTextColor());
		assertEquals(1, item.getLabelView().getMaxLines());
		assertEquals(ViewUtils.dipToPx(7), container.getPaddingLeft());
		assertEquals(ViewUtils.dipToPx(9), container.getPaddingRight());
		
		// A view built without a style must match a default ItemStyle: the default normal colour,
		// an empty label and no icon drawable.
		ItemStyle defaults = new ItemStyle();
		SelectableItemView plain = new SelectableItemView(context);
		assertEquals(defaults.getNormalTextColor(), plain.getLabelView().getCurrentTextColor());
		assertTrue(TextUtils.isEmpty(plain.getLabelView().getText()));
		assertNull(plain.getIconView().getDrawable());
	}
	
	@Test
	public void selectionSwapsColourIconAndBackground() throws Exception {
		SelectableItemView item = new SelectableItemView(context, style());
		Drawable normal = item.getIconView().getDrawable();
		// Selecting swaps in another icon object and sets a background. Deselecting must bring
		// back the very same normal drawable (assertSame) and clear the background to null.
		item.applySelection(true);
		assertEquals(Color.YELLOW, item.getLabelView().getCurrentTextColor());
		assertNotSame(normal, item.getIconView().getDrawable());
		assertNotNull(item.getBackground());
		item.applySelection(false);
		assertEquals(Color.GRAY, item.getLabelView().getCurrentTextColor());
		assertSame(normal, item.getIconView().getDrawable());
		assertNull(item.getBackground());
	}
	
	@Test
	public void widthFollowsTheItemCount() throws Exception {
		// A count of 3 gives 60 dip; a count of 0 and the String constructor both give
		// FILL_PARENT.
		assertEquals(ViewUtils.dipToPx(60), new SelectableItemView(context, style(), 3).getContainer().getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.FILL_PARENT, new SelectableItemView(context, style(), 0).getContainer().getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.FILL_PARENT, new SelectableItemView(context, style(), "游戏").getContainer().getLayoutParams().width);
	}
	
	@Test
	public void pieceWidthSharesTheShortestSide() throws Exception {
		SelectableItemView item = new SelectableItemView(context, style());
		// Gives the view layout params whose 50 by 40 values setPieceWidth is expected to
		// overwrite.
		item.setLayoutParams(new LinearLayout.LayoutParams(50, 40));
		// Expected width is the shorter screen side divided by the piece count, e.g. a 480 by 800
		// screen and 3 pieces give 160.
		int side = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		item.setPieceWidth(3);
		assertEquals(side / 3, item.getLayoutParams().width);
		// A count of 0 leaves the earlier width of side / 3 in place.
		item.setPieceWidth(0);
		assertEquals(side / 3, item.getLayoutParams().width);
	}
}
