/*
 * Holds a single-line VerticalTextView that is built in code rather than inflated. create sizes it
 * to dimension T wide and the full height of the parent, pads top and bottom by D, and applies
 * color a0 and size e0. The constructor centers the text vertically, and setText is the only
 * binding.
 */
package com.solranor.im.holders;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

public class VerticalTextHolder extends RecyclerView.ViewHolder {
  public final VerticalTextView textView;

  private VerticalTextHolder(View itemView) {
    super(itemView);
    textView = (VerticalTextView) itemView;
    textView.setAlign(Gravity.CENTER_VERTICAL);
  }

  public static VerticalTextHolder create(ViewGroup parent) {
    final Context context = parent.getContext();
    // RecyclerView.LayoutParams are used because the view is a direct child of the list.
    // MATCH_PARENT fills the list's height.
    RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
        context.getResources().getDimensionPixelOffset(R.dimen.T),
        ViewGroup.LayoutParams.MATCH_PARENT
    );
    int padding = ZugaIM.getInstance()
        .getResources()
        .getDimensionPixelOffset(R.dimen.D);
    VerticalTextView textView = new VerticalTextView(context);
    textView.setLayoutParams(lp);
    textView.setMaxLine(1);
    textView.setPadding(0, padding, 0, padding);
    textView.setTextColor(ResourceUtils.getColor(context, R.color.a0));
    textView.setTextSize(ResourceUtils.getDimension(R.dimen.e0));
    return new VerticalTextHolder(textView);
  }

  public void setText(String text) {
    textView.setText(text);
  }
}
