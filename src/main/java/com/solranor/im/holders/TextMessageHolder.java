/*
 * Shows one post block's text in the VerticalTextView that serves as the item view. bindItem lets
 * the base holder bind first, then writes the block's "c" field as the text. If the text is still
 * empty, it shows a placeholder string in color b0. bindPayload applies the style's color, size,
 * alignment, line spacing and text background through the base class helpers. resetState blanks
 * the text so the view can be reused.
 */
package com.solranor.im.holders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.parser.PostBlockParser;
import com.solranor.im.utils.DensityUtils;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageHolder extends BaseItemHolder {
  private final boolean withPadding;
  private final int paddingPx = DensityUtils.dipToPx(ZugaIM.getInstance(), 5.0F);

  public TextMessageHolder(
      View itemView,
      boolean withPadding) {
    super(itemView);
    this.withPadding = withPadding;
  }

  @Override
  protected void resetState() {
    VerticalTextView textView = (VerticalTextView) itemView;
    textView.setText("");
  }

  @Override
  public void bindItem(PostBlockParser item) {
    super.bindItem(item);
    JSONObject json = item.toJson();
    // A missing "c" key, a null JSON object or a JSON error leaves the current text unchanged. The
    // empty check below then covers the blank case.
    if (json != null && json.has("c")) {
      try {
        String text = json.getString("c");
        VerticalTextView textView = (VerticalTextView) itemView;
        textView.setText(text);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    final VerticalTextView textView = (VerticalTextView) itemView;
    if (TextUtils.isEmpty(textView.getText())) {
      textView.setTextColor(ZugaIM.getInstance().getResources().getColor(R.color.b0));
      textView.setText(textView.getContext().getString(R.string.Ka));
    }
  }

  @Override
  public void applyBackground(PostBlockParser.DisplayMode displayMode) {
    super.applyBackground(displayMode);
    if (withPadding) {
      itemView.setPadding(0, 0, 0, 0);
    } else {
      itemView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }
  }

  @Override
  protected void bindPayload(PostBlockStyle style) {
    final VerticalTextView textView = (VerticalTextView) itemView;
    String color = style.getTextColor();
    // Colors may arrive with or without '#', so "ff0000" and "#ff0000" both parse. A null color
    // falls back to opaque black, and a null background below falls back to fully transparent
    // white.
    if (color != null) {
      if (!color.startsWith("#")) color = "#" + color;
    } else {
      color = "#000000";
    }
    textView.setTextColor(Color.parseColor(color));
    textView.setTextSize(getStyleSize(style.getTextSize()));
    textView.setAlign(getStyleMask(style.getHorizontalAlign(), style.getVerticalAlign()));
    textView.setLineSpace(getStyleOffset(style.getLineSpace()));
    String bgColor = style.getTextBackgroundColor();
    if (bgColor != null) {
      if (!bgColor.startsWith("#")) bgColor = "#" + bgColor;
    } else {
      bgColor = "#00ffffff";
    }
    textView.setTextBackgroundColor(Color.parseColor(bgColor));
  }
}
