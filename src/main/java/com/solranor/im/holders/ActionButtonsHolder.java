/*
 * Wires four child views to this holder and turns each tap into a CountEvent posted on the default
 * EventBus, so subscribers can react without a reference to the holder. There is no per-item state
 * to reset or bind.
 */
package com.solranor.im.holders;

import android.view.View;

import com.solranor.im.R;
import com.solranor.im.events.CountEvent;
import com.solranor.im.helper.PostBlockStyle;

import org.greenrobot.eventbus.EventBus;

public class ActionButtonsHolder extends BaseItemHolder
    implements View.OnClickListener {
  public ActionButtonsHolder(View itemView) {
    super(itemView);
    itemView.findViewById(R.id.Y).setOnClickListener(this);
    itemView.findViewById(R.id.V).setOnClickListener(this);
    itemView.findViewById(R.id.W).setOnClickListener(this);
    itemView.findViewById(R.id.X).setOnClickListener(this);
  }

  @Override
  protected void resetState() {
  }

  @Override
  protected void bindPayload(PostBlockStyle style) {
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    // Tapping Y posts 0, X posts 1, V posts 2 and W posts 3. A click on any other view posts
    // nothing once the superclass has handled it.
    if (id == R.id.Y) {
      EventBus.getDefault()
          .post(new CountEvent(0));
    } else if (id == R.id.V) {
      EventBus.getDefault()
          .post(new CountEvent(2));
    } else if (id == R.id.W) {
      EventBus.getDefault()
          .post(new CountEvent(3));
    } else if (id == R.id.X) {
      EventBus.getDefault()
          .post(new CountEvent(1));
    }
  }
}
