/*
 * Base view for a voice message bubble. setData reads the duration from the message arguments and
 * shows it followed by a double quote. It picks the bubble background from the message's style and
 * direction, and starts or stops the play animation to match the message. Subclasses inflate the
 * layout and must assign contentView, voiceIcon, durationView and animation in their constructors
 * before setData is called. They also supply the animation start and stop.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solranor.im.helper.MediaInfoHelper;
import com.solranor.im.holders.BaseMessageHolder;
import com.solranor.im.parser.MessageParser;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VoiceMessage extends FrameLayout {
    protected View contentView;
    protected ImageView voiceIcon;
    protected TextView durationView;
    protected int duration;
    protected boolean playing = false;
    protected MessageParser message;

    protected AnimationDrawable animation;

    public VoiceMessage(Context context) {
        this(context, null);
    }

    public VoiceMessage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startPlaying() {
        // The playing flag makes repeated starts and stops no-ops, so a rebind calls the subclass
        // only when the state actually changes.
        if (playing)
            return;
        playing = true;
        playVoiceAnimation();
    }

    protected abstract void playVoiceAnimation();

    private void stopPlaying() {
        if (!playing)
            return;
        playing = false;
        stopVoiceAnimation();
    }

    protected abstract void stopVoiceAnimation();

    public void setData(MessageParser message) {
        this.message = message;
        try {
            // The arguments are tried in order: JSON with an integer "d", then a path to an
            // existing file measured by MediaInfoHelper, then a bare integer, and finally 1. For
            // example, {"d":7} gives 7 and shows 7". The string "12" is not a JSON object, so with
            // no file of that name it parses to 12.
            JSONObject messageJson = new JSONObject(message.getArgs());
            duration = messageJson.getInt("d");
        } catch (JSONException e) {
            if (new File(message.getArgs()).exists()) {
                duration = MediaInfoHelper.getInstance(getContext()).getDuration(message.getArgs());
            } else
                try {
                    duration = Integer.parseInt(message.getArgs());
                } catch (NumberFormatException e1) {
                    duration = 1;
                }
        }
        String showDuration = duration + "\"";
        durationView.setText(showDuration);

        contentView.setBackgroundResource(BaseMessageHolder.getBackgroundRes(message.getStyle(), message.getDirection()));

        if (message.isPlaying()) {
            startPlaying();
        } else
            stopPlaying();
    }

    public void setHeight(int height) {
        // LayoutParams here is FrameLayout.LayoutParams, so this works only when contentView sits
        // in a FrameLayout. Subclasses with another parent override this method.
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.height = height;
        contentView.setLayoutParams(layoutParams);
        contentView.requestLayout();
    }

}
