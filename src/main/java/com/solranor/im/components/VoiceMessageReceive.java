/*
 * Incoming voice message bubble. It inflates its own layout, fills the fields VoiceMessage needs,
 * and adds an unread marker that stays shown until the message is read. Playback state is shown by
 * swapping the icon between a frame animation and a static image.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solranor.im.R;
import com.solranor.im.parser.MessageParser;

public class VoiceMessageReceive extends VoiceMessage {
    protected ImageView unreadView;

    public VoiceMessageReceive(Context context) {
        this(context, null);
    }

    public VoiceMessageReceive(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceMessageReceive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(com.solranor.im.R.layout.B5, this);
        contentView = findViewById(R.id.P5);
        voiceIcon = (ImageView) findViewById(com.solranor.im.R.id.Fb);
        durationView = (TextView) findViewById(com.solranor.im.R.id.Eb);
        unreadView = findViewById(com.solranor.im.R.id.Pa);

        // One AnimationDrawable per view, reused for every play.
        animation = (AnimationDrawable) ContextCompat.getDrawable(context, com.solranor.im.R.drawable.zj);

    }

    @Override
    protected void playVoiceAnimation() {
        // The drawable is set on the icon before start so the running frames are visible.
        voiceIcon.setImageDrawable(animation);
        animation.start();
    }

    @Override
    protected void stopVoiceAnimation() {
        animation.stop();
        // Puts the static icon back after stopping, replacing the animation drawable.
        voiceIcon.setImageResource(com.solranor.im.R.drawable.k);
    }

    @Override
    public void setData(MessageParser message) {
        super.setData(message);
        // Runs after super.setData on the same message. Visibility is set both ways on every bind,
        // so no earlier state carries over.
        if (message.isRead()) {
            unreadView.setVisibility(GONE);
        } else {
            unreadView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setHeight(int height) {
        // In this layout, contentView's parent is a LinearLayout, so its params are cast as
        // LinearLayout.LayoutParams. The base class's FrameLayout cast would fail here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.height = height;
        contentView.setLayoutParams(layoutParams);
        contentView.requestLayout();
    }
}
