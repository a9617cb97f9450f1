/*
 * Shows a voice chat message whose bubble height grows with the clip length, at 80dp plus 2dp per
 * unit of duration. bind reads the duration and the playable path from the args, which may be JSON
 * or a plain file path. It stores the path as the message content and hands the message to the
 * VoiceMessage view. Taps and long presses become action codes for the base class.
 */
package com.solranor.im.holders;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.components.VoiceMessage;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.ViewTouchLocation;
import com.solranor.im.helper.MediaInfoHelper;
import com.solranor.im.parser.MessageParser;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessageHolder extends BaseMessageHolder
    implements View.OnClickListener, View.OnLongClickListener {
  private Context context;
  private VoiceMessage voiceView;

  public VoiceMessageHolder(View view) {
    super(view);
    context = view.getContext();
    avatarView = (ImageView) view.findViewById(R.id.Q8);
    voiceView = (VoiceMessage) view.findViewById(R.id.V5);
    avatarView.setOnClickListener(this);
    voiceView.setOnClickListener(this);
    voiceView.setOnLongClickListener(this);
    ViewTouchLocation.setupTouchLocationTracking(voiceView);
  }

  private void setHeightByDuration(int d) {
    // For example, duration 10 gives 80 + 20 = 100dp, converted to pixels for the current display
    // density.
    int jd = (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        80 + d * 2,
        context.getResources().getDisplayMetrics());
    voiceView.setHeight(jd);
  }

  @Override
  public View getContentView() {
    return (View) voiceView.getParent();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.Q8) {
      notifyAction(7, null);
    } else if (v.getId() == R.id.V5) {
      notifyAction(4, voiceView);
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (v.getId() == R.id.V5) {
      int loc[] = ViewTouchLocation.getTouchLocation(v);
      // The last touch point recorded by ViewTouchLocation is passed along with action 4.
      notifyLongClick(4, v, loc[0], loc[1]);
      return true;
    }
    return false;
  }

  @Override
  public void bind(
      BaseFragment fragment,
      MessageParser itemData,
      boolean showAvatar,
      boolean showTimestamp) {
    super.bind(fragment, itemData, showAvatar, showTimestamp);
    // Empty args keep the minimum 80dp height and return before setData is called.
    if (TextUtils.isEmpty(itemData.getArgs())) {
      setHeightByDuration(0);
      return;
    } else {
      try {
        // JSON args carry the duration in "d" and the path in "p". On any JSON error the args are
        // treated as a path: an existing file has its duration measured, any other path gets
        // duration 1, and the raw args become the content.
        JSONObject json = new JSONObject(itemData.getArgs());
        int d = json.getInt("d");
        setHeightByDuration(d);
        itemData.setMessageContent(json.getString("p"));
      } catch (JSONException e) {
        if (new File(itemData.getArgs()).exists()) {
          setHeightByDuration(MediaInfoHelper.getInstance(itemView.getContext())
              .getDuration(itemData.getArgs()));
        } else {
          setHeightByDuration(1);
        }
        itemData.setMessageContent(itemData.getArgs());
      }
    }
    voiceView.setData(itemData);
  }
}
