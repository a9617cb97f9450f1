/*
 * Image view with rounded corners and centre crop that can draw a play icon centred over the
 * image; setShowPlayButton toggles the icon and redraws only when the value changes.
 */
package com.solranor.im.mvp.account.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.utils.ResourceUtils;

public class PlayableImageView extends BorderImageView {
  private Drawable playIcon = ResourceUtils.getDrawable(getContext(), R.drawable.ef);
  private boolean showPlayButton;
  private final int playIconSize = ResourceUtils.getDimensionPixelSize(R.dimen.Y);

  public PlayableImageView(Context context) {
    super(context);
    // The corner radius reuses the play icon size dimension for all four corners.
    setCornerRadii(playIconSize, playIconSize, playIconSize, playIconSize);
    setScaleType(ImageView.ScaleType.CENTER_CROP);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (showPlayButton) {
      // Centres the icon at its minimum size; e.g. a 200x120 view with a 48x48 icon gets bounds
      // 76,36 to 124,84.
      int x = (int) ((getWidth() - playIcon.getMinimumWidth()) / 2f);
      int y = (int) ((getHeight() - playIcon.getMinimumHeight()) / 2f);
      int right = x + playIcon.getMinimumWidth();
      int bottom = y + playIcon.getMinimumHeight();
      playIcon.setBounds(x, y, right, bottom);
      playIcon.draw(canvas);
    }
  }

  public void setShowPlayButton(boolean show) {
    boolean changed = show != showPlayButton;
    showPlayButton = show;
    if (changed) {
      invalidate();
    }
  }
}
