/*
 * Voice message view for the sending side. Its constructor inflates its own layout into the view
 * fields it inherits from VoiceMessage and loads a frame animation, and the two overrides swap the
 * icon between that animation while playing and a static image when stopped.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;

import com.solranor.im.R;

/**
 * Send Method Voice View.
 */
public class VoiceMessageSend extends VoiceMessage {

	public VoiceMessageSend(Context context) {
		this(context, null);
	}

	public VoiceMessageSend(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void playVoiceAnimation() {
		// The animation drawable is put on the icon before start() so that its frames appear on
		// screen.
		voiceIcon.setImageDrawable(animation);
		animation.start();
	}

	@Override
	protected void stopVoiceAnimation() {
		animation.stop();
		// Setting a static image after stop() keeps the icon from staying on the last animation
		// frame.
		voiceIcon.setImageResource(R.drawable.n);
	}

	public VoiceMessageSend(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(getContext()).inflate(R.layout.C5, this);

		contentView = findViewById(R.id.P5);
		voiceIcon = findViewById(R.id.Fb);
		durationView = findViewById(R.id.Eb);

		// The cast needs this resource to be an AnimationDrawable; any other drawable type throws
		// ClassCastException here.
		animation = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.Aj);
	}


}
