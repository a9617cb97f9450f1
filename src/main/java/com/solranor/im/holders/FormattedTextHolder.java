/*
 * Renders one CardContent into an inflated VerticalTextView: the body string sets the text color,
 * the style code picks a size dimension, and the title becomes the text. Holders are made only
 * through create, which inflates the layout without attaching it to the parent.
 */
package com.solranor.im.holders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.mvp.bean.parser.CardContent;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

public class FormattedTextHolder extends RecyclerView.ViewHolder {
  private final VerticalTextView textView;

  private FormattedTextHolder(View itemView) {
    super(itemView);
    textView = (VerticalTextView) itemView;
  }

  public static FormattedTextHolder create(@NonNull ViewGroup parent) {
    return new FormattedTextHolder(
        (VerticalTextView) LayoutInflater.from(parent.getContext())
            .inflate(R.layout.i0, parent, false));
  }

  public void bind(CardContent content) {
    // A null content only clears the text, so color and size keep whatever an earlier bind set.
    if (content == null) {
      textView.setText(null);
      return;
    }

    String color = content.getBody();
    if (TextUtils.isEmpty(color)) {
      textView.setTextColor(ResourceUtils.getColor(textView.getContext(), R.color.a0));
    } else {
      try {
        // The body is read as hex without a leading '#', so "ff0000" becomes "#ff0000". A string
        // that Color.parseColor rejects falls back to color a0, just as an empty body does.
        textView.setTextColor(Color.parseColor("#" + color));
      } catch (IllegalArgumentException e) {
        textView.setTextColor(ResourceUtils.getColor(textView.getContext(), R.color.a0));
      }
    }

    switch (content.getStyle()) {
      case 0:
        textView.setTextSize(ResourceUtils.getDimension(R.dimen.l));
        break;
      case 1:
        textView.setTextSize(ResourceUtils.getDimension(R.dimen.n));
        break;
      case 3:
        textView.setTextSize(ResourceUtils.getDimension(R.dimen.j));
        break;
      case 4:
        textView.setTextSize(ResourceUtils.getDimension(R.dimen.k));
        break;
      // Style 2, style 5 and any unlisted code all get size m, because default falls through into
      // case 5.
      default:
      case 5:
        textView.setTextSize(ResourceUtils.getDimension(R.dimen.m));
        break;
    }

    textView.setText(content.getTitle());
  }
}
