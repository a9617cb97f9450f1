/*
 * Declares a ToggleButton subclass with no behaviour of its own; its constructors pass arguments
 * unchanged to ToggleButton.
 */
package ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class VerticalToggleButton extends ToggleButton{

  public VerticalToggleButton(Context context) {
    super(context);
  }

  /**
   * Android's layout inflater calls this two-argument constructor when the view is declared in
   * XML.
   */
  public VerticalToggleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VerticalToggleButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
