/*
 * A vertical tab item that shows either a network icon or placeholder text above a label. Callers
 * store icon URLs, fallback string resources and colors through the setters, which only record
 * values. setSelected then applies the selected or normal set, so it must be called after the
 * setters for their values to show.
 */
package com.selmero.reader.main.tab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.R;
import com.selmero.reader.global.image.GlideLoader;

public class MainTabItemView extends LinearLayout {
  public String normalIconUrl;
  public String selectedIconUrl;
  public int normalResId, selectedResId;

  public String normalColorValue;
  public String selectedColorValue;
  public int selectedDefaultColor;
  public int normalDefaultColor;

  public TextView placeholderText;
  public TextView labelText;
  public ImageView iconView;

  /**
   * An empty or null URL shows placeholder text from defaultRes and hides the image; otherwise
   * GlideLoader loads the URL into iconView.
   */
  public final void setIconOrText(String iconUrl, int defaultRes) {
    if (TextUtils.isEmpty(iconUrl)) {
      placeholderText.setVisibility(VISIBLE);
      iconView.setVisibility(GONE);
      placeholderText.setText(getResources().getString(defaultRes));
    } else {
      placeholderText.setVisibility(GONE);
      iconView.setVisibility(VISIBLE);
      GlideLoader.setCover(iconView, iconUrl);
    }
  }

  /**
   * The placeholder is colored only while visible, so setIconOrText must run first to set its
   * visibility, as setSelected does.
   */
  private void setTabTextColor(int color) {
    if (placeholderText.getVisibility() == VISIBLE) {
      placeholderText.setTextColor(color);
    }
    labelText.setTextColor(color);
  }

  /**
   * An empty or null string falls back to defaultColor. A non-empty string that Color.parseColor
   * cannot read, such as "blue1", throws IllegalArgumentException.
   */
  public final int parseColorOrDefault(String colorStr, int defaultColor) {

    if (TextUtils.isEmpty(colorStr)) {
      return defaultColor;
    } else {
      return Color.parseColor(colorStr);
    }
  }

  public void setDefaultColors(int selectedColor, int normalColor) {
    selectedDefaultColor = selectedColor;
    normalDefaultColor = normalColor;
  }

  public void setColorValues(String selectedColor, String normalColor) {
    selectedColorValue = selectedColor;
    normalColorValue = normalColor;
  }

  public void setLabel(String label, int resId) {
    if (!TextUtils.isEmpty(label)) {
      labelText.setText(label);
    } else {
      labelText.setText(getResources().getString(resId));
    }
  }

  public void setResIds(int normalResId, int selectedResId) {
    this.normalResId = normalResId;
    this.selectedResId = selectedResId;
  }

  public void setIconUrls(String normalIconUrl, String selectedIconUrl) {
    this.normalIconUrl = normalIconUrl;
    this.selectedIconUrl = selectedIconUrl;
  }

  /**
   * Runs from the constructor. It fixes the height at dp_60 with a wrap-content width and centers
   * the children in a vertical column.
   */
  public final void initView() {
    inflate(getContext(), R.layout.view_main_tab_item, this);

    LayoutParams itemLParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    itemLParams.height = getResources().getDimensionPixelSize(R.dimen.dp_60);
    itemLParams.gravity = Gravity.CENTER;
    setLayoutParams(itemLParams);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);

    placeholderText = findViewById(R.id.main_tab_item_image0);
    iconView = findViewById(R.id.main_tab_item_image1);
    labelText = findViewById(R.id.main_tab_item_text);
  }

  public MainTabItemView(Context context) {
    super(context);
    initView();
  }


  /**
   * For example, a selected item whose selectedColorValue is "#FF0000" colors its text red, while
   * an empty value uses selectedDefaultColor.
   */
  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    if (selected) {
      setIconOrText(selectedIconUrl, selectedResId);
      setTabTextColor(parseColorOrDefault(selectedColorValue, selectedDefaultColor));
    } else {
      setIconOrText(normalIconUrl, normalResId);
      setTabTextColor(parseColorOrDefault(normalColorValue, normalDefaultColor));
    }
  }
}
