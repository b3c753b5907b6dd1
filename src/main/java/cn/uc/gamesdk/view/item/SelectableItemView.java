/*
 * Builds a tappable item made of an icon stacked above a one-line label, styled from an ItemStyle,
 * and switches it between a normal and a selected look. The constructors store the context and
 * item count, then call buildLayout, which creates the inner vertical container, loads both icon
 * drawables, the background and both text colours once, and shows the normal state. applySelection
 * later swaps those stored values without rebuilding anything. setPieceWidth can afterwards resize
 * the item to an equal share of the shortest screen side.
 */
package cn.uc.gamesdk.view.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.model.view.item.ItemStyle;
import cn.uc.gamesdk.view.ViewUtils;

import com.fenvitra.sanguoxx.uc.R;

public class SelectableItemView extends LinearLayout {
  // The ID given to the icon view
  public static final int iconViewId = R.style.AppTheme;
  
  // The ID given to the label view
  public static final int labelViewId = 2131034113;
  
  
  
  /**
   * Normal and selected colours and drawables are read from the ItemStyle once in buildLayout and
   * are only swapped, never reloaded, by applySelection.
   */
  private int normalColor;  
  private int selectedColor;
  private Drawable normalIcon;
  private Drawable selectedIcon;
  private Drawable selectedBackground;  
  
  /**
   * Vertical child of this view that holds the icon above the label, exposed so callers can adjust
   * its layout.
   */
  private LinearLayout container;
  private TextView labelView;
  private ImageView iconView;
  
  private Context context;
  public LinearLayout getContainer() {
	return container;
  }

  // The amount of selectable items. 0 means the width is free.
  private int totalItems;
  
  public SelectableItemView(Context ctx, ItemStyle config) {
	  this(ctx, config, 0);
  }
  
	
  /**
   * totalItems is assigned before buildLayout because buildLayout reads it to decide whether the
   * container gets a fixed width.
   */
  public SelectableItemView(Context ctx, ItemStyle config, int totalItems) {
    super(ctx);
    this.context = ctx;
    this.totalItems = totalItems;
    
    this.buildLayout(config);
  }	

  /**
   * buildLayout runs here while totalItems still holds its default 0, so the container keeps its
   * fill-parent width.
   */
  public SelectableItemView(Context ctx, ItemStyle config, String category) {
	    super(ctx);
	    this.context = ctx;
	    
	    this.buildLayout(config);
	    this.totalItems = 0;
	  }	
  
  /**
   * Falls back to a default ItemStyle and a free width (totalItems 0).
   */
  public SelectableItemView(Context ctx) {
    this(ctx, new ItemStyle());   
  }


  private void buildLayout(ItemStyle config) {
    container = new LinearLayout(this.context);
    LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Side padding comes from the style, while top and bottom are fixed at 3dp and 1dp, converted
    // to pixels.
    container.setPadding(ViewUtils.dipToPx(config.getLeftPadding()), ViewUtils.dipToPx(3), ViewUtils.dipToPx(config.getRightPadding()), ViewUtils.dipToPx(1));	
    containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    containerLayoutParams.weight = 1.0f;
    // With a positive item count the fill-parent width is replaced by a fixed 60dp, and the weight
    // of 1.0 still lets the container share spare space.
    if (totalItems > 0) {
        containerLayoutParams.width = ViewUtils.dipToPx(60);
    }
    container.setLayoutParams(containerLayoutParams);
    container.setOrientation(LinearLayout.VERTICAL);
    
    iconView = new ImageView(this.context);
    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
    imageLayoutParams.setMargins(0, ViewUtils.dipToPx(1), 0, 0);
    // The icon is forced to 30x30dp whatever the drawable's own size.
    imageLayoutParams.width = ViewUtils.dipToPx(30);
    imageLayoutParams.height = ViewUtils.dipToPx(30);
    imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    iconView.setLayoutParams(imageLayoutParams);
    iconView.setId(iconViewId);
    
    
    normalIcon = ViewUtils.loadDrawable(config.getNormalIcon());
    selectedIcon = ViewUtils.loadDrawable(config.getSelectedIcon());
    selectedBackground = ViewUtils.loadDrawable(config.getSelectedBackground());
    // The item starts in the unselected state.
    iconView.setImageDrawable(normalIcon);    
    container.addView(iconView);
    
    // Label view
    labelView = new TextView(this.context);
    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
    textLayoutParams.gravity = Gravity.CENTER;
    
    normalColor = config.getNormalTextColor();
    selectedColor = config.getSelectedTextColor();	
    labelView.setTextColor(normalColor);
    // Keeps long labels on one line so every item keeps the same height.
    labelView.setSingleLine(true);
    labelView.setText(config.getLabel());
    labelView.setLayoutParams(textLayoutParams);
    labelView.setTextSize(config.getTextSize());
    labelView.setId(labelViewId);

    container.addView(labelView);
    
    this.addView(container);
  }
  
  public ImageView getIconView() {
    return iconView;
  }
  
  public TextView getLabelView() {
    return labelView;
  }

  /**
   * Selected shows the selected colour, icon and background; unselected restores the normal colour
   * and icon and removes the background entirely rather than restoring one.
   */
  public void applySelection(boolean selected) {
	if (selected) {
      labelView.setTextColor(selectedColor);
      iconView.setImageDrawable(selectedIcon);
      this.setBackgroundDrawable(selectedBackground);
    } else {
      labelView.setTextColor(normalColor);
      iconView.setImageDrawable(normalIcon);
      this.setBackgroundDrawable(null);
    }
  }


  // Gets the dimension of the shortest screen side in pixels
  private int getShortestScreenSide() {
    DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
    // Picks the smaller of width and height, so the result is the same in portrait and landscape.
    return dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
  }

  public void setPieceWidth(int pieceCount) {
    // Define width, assumes equal width of all elements
    if (pieceCount > 0) {
      // Integer division, for example 720 px shortest side and 4 pieces gives 180 px; a count of
      // zero or less leaves the width unchanged.
      this.getLayoutParams().width = getShortestScreenSide() / pieceCount;
    }
  }
}
