/*
 * Binds a TextContent into an inflated VerticalTextView, choosing text, width and padding
 * together. A null or empty content shows a blank bubble at the content's weight in pixels, or at
 * a 10dp minimum. Text with weight zero wraps its content and gets 5dp side padding. Text with a
 * nonzero weight gets that fixed width and no side padding.
 */
package com.solranor.im.holders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.mvp.bean.parser.TextContent;
import com.solranor.im.utils.DensityUtils;
import com.solranor.widgets.VerticalTextView;

public class TextBubbleHolder extends RecyclerView.ViewHolder {
  private final VerticalTextView textView;
  private final int defaultWidthPx = DensityUtils.dipToPx(ZugaIM.getInstance(), 10.0F);
  private final int verticalPaddingPx = DensityUtils.dipToPx(ZugaIM.getInstance(), 10.0F);
  private final int horizontalPaddingPx = DensityUtils.dipToPx(ZugaIM.getInstance(), 5.0F);

  private TextBubbleHolder(View itemView) {
    super(itemView);
    textView = (VerticalTextView) itemView;
  }

  public static TextBubbleHolder create(@NonNull ViewGroup parent) {
    return new TextBubbleHolder(
        (VerticalTextView) LayoutInflater.from(parent.getContext())
            .inflate(R.layout.h0, parent, false));
  }

  public void bind(TextContent content) {
    // The weight is taken as dp and converted to pixels. A null content or a weight of 0 yields 0,
    // which falls back to the default width below.
    int width = content == null ? 0 : DensityUtils.dipToPx(itemView.getContext(), content.getWeight());

    if (width == 0) {
      // Minimal width
      width = defaultWidthPx;
    }

    if (content == null || TextUtils.isEmpty(content.getText())) {
      textView.setText(null);

      // Layout params, padding and requestLayout change only when the width differs, so a rebind
      // at the same width skips a layout pass.
      if (textView.getLayoutParams().width != width) {
        textView.getLayoutParams().width = width;
        textView.setPadding(0, verticalPaddingPx, 0, verticalPaddingPx);
        textView.requestLayout();
      }
    } else {
      textView.setText(content.getText());

      // The weight is converted again here because width may already hold the 10dp default, which
      // would hide the zero that selects wrap-content.
      int w = DensityUtils.dipToPx(itemView.getContext(), content.getWeight());
      if (w == 0) {
        // auto width
        if (textView.getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT) {
          textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
          textView.setPadding(
              horizontalPaddingPx,
              verticalPaddingPx,
              horizontalPaddingPx,
              verticalPaddingPx);
          textView.requestLayout();
        }

      } else {
        // fixed width
        if (textView.getLayoutParams().width != w) {
          textView.getLayoutParams().width = w;
          textView.setPadding(0, verticalPaddingPx, 0, verticalPaddingPx);
          textView.requestLayout();
        }
      }
    }
  }
}
