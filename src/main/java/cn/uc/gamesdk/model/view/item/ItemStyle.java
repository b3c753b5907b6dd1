/*
 * Holds how one selectable item looks, as plain mutable values: a label, a text size, text colours
 * for the normal and selected states, image file paths for two icons and a selected background,
 * and left and right paddings. Every field starts from a default, so an unset style still gives an
 * empty label, grey normal and white selected text, size 14 and 5 dip paddings.
 */
package cn.uc.gamesdk.model.view.item;

import android.graphics.Color;

/**
 * How a SelectableItemView looks: its label, text, icons (image file paths) and paddings (dip).
 */
public class ItemStyle {
	private String label = "";
	private float textSize = 14;
	private int normalTextColor = Color.GRAY;
	private int selectedTextColor = Color.WHITE;
	/**
	 * Null until set, and ViewUtils.loadDrawable gives null for a null or empty path, so an unset
	 * icon yields no drawable.
	 */
	private String normalIcon;
	private String selectedIcon;
	private String selectedBackground;
	/**
	 * In dip, not pixels; ViewUtils.dipToPx converts, e.g. 5 dip at density 2 gives 5 * 2 + 0.5 =
	 * 10.5, cast down to 10 px.
	 */
	private int leftPadding = 5;
	private int rightPadding = 5;
	
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	
	public float getTextSize() { return textSize; }
	public void setTextSize(float textSize) { this.textSize = textSize; }
	
	public int getNormalTextColor() { return normalTextColor; }
	public void setNormalTextColor(int color) { this.normalTextColor = color; }
	
	public int getSelectedTextColor() { return selectedTextColor; }
	public void setSelectedTextColor(int color) { this.selectedTextColor = color; }
	
	public String getNormalIcon() { return normalIcon; }
	public void setNormalIcon(String path) { this.normalIcon = path; }
	
	public String getSelectedIcon() { return selectedIcon; }
	public void setSelectedIcon(String path) { this.selectedIcon = path; }
	
	public String getSelectedBackground() { return selectedBackground; }
	public void setSelectedBackground(String path) { this.selectedBackground = path; }
	
	public int getLeftPadding() { return leftPadding; }
	public void setLeftPadding(int dip) { this.leftPadding = dip; }
	
	public int getRightPadding() { return rightPadding; }
	public void setRightPadding(int dip) { this.rightPadding = dip; }
}
