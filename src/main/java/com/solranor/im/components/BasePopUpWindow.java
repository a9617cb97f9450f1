/*
 * PopupWindow that remembers a Context so that each content view it is given gets a dark-mode
 * foreground overlay, or none, according to ContextThemeUtils.isDarkMode. Each constructor
 * forwards to the matching PopupWindow constructor.
 */
package com.solranor.im.components;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.CallSuper;

import com.solranor.im.R;
import com.solranor.im.utils.ContextThemeUtils;
import com.solranor.im.utils.ResourceUtils;

public class BasePopUpWindow extends PopupWindow {
  /**
   * May still be null when a constructor did not set it; setContentView then takes the content
   * view's context.
   */
  private Context context;
  public BasePopUpWindow(Context context) {
    super(context);
    this.context = context;
  }

  public BasePopUpWindow(int w, int h, Context context) {
    super(w, h);
    this.context = context;
  }

  public BasePopUpWindow(View contentView, int width, int height, Context context) {
    super(contentView, width, height);
    this.context = context;
  }

  public BasePopUpWindow(View contentView, Context context) {
    super(contentView);
    this.context = context;
  }

  public BasePopUpWindow(View contentView, int width, int height, boolean focusable, Context context) {
    super(contentView, width, height, focusable);
  }

  public BasePopUpWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public BasePopUpWindow(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr, 0);
    this.context = context;
  }

  public BasePopUpWindow(View contentView, int width, int height) {
    super(contentView, width, height);
    this.context = contentView.getContext();
  }

  public BasePopUpWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
  }

  @Override
  @CallSuper
  public void setContentView(View contentView) {
    // PopupWindow constructors that take a content view call setContentView themselves before
    // this.context is assigned, so the fallback below supplies the context at that point.
    super.setContentView(contentView);
    if (contentView == null)
      return;
    if (this.context == null)
      this.context = contentView.getContext();
    //API级别必须 23 才能使用
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      // Clearing the foreground in light mode removes an overlay set earlier on the same view.
      if (ContextThemeUtils.isDarkMode(context))
        contentView.setForeground(ResourceUtils.getDrawable(context, R.drawable.q8));
      else contentView.setForeground(null);
    }
  }
}
