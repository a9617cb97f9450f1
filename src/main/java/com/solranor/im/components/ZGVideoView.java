/*
 * Video thumbnail view. It loads a cover image, shows the duration, reports taps on the play icon
 * to a listener, and shows a selection overlay while selected. Clicks on the whole view and on the
 * play icon both go to one handler, which reacts only to the play icon.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;

/**
 * Media (Video) preview.
 *
 * 视频缩略图
 */
public class ZGVideoView extends FrameLayout implements View.OnClickListener {
	private BorderImageView thumbnailView;
	private TextView durationView;
	private PlayListener listener;
	private View selectionOverlay;

	public ZGVideoView(Context context) {
		this(context, null);
	}

	public ZGVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZGVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(context).inflate(R.layout.x5, this);

		thumbnailView = findViewById(R.id.nb);
		// Resource id 0 removes any background from the thumbnail view.
		thumbnailView.setBackgroundResource(0);
		thumbnailView.setCoverColor(Color.parseColor("#04000000"));

		View playIcon = findViewById(R.id.mb);
		selectionOverlay = findViewById(R.id.O8);
		durationView = findViewById(R.id.lb);

		setOnClickListener(this);
		playIcon.setOnClickListener(this);
	}


	/**
	 * Fill the view with content.
	 * @param thumbnail Cover image uri
	 * @param duration Duration in seconds
	 */
	public void showVideo(String thumbnail, int duration) {
		// 视频一般有poster，即一个图片
		ImageLoader.newBuilder()
			.load2(thumbnail)
			.enableCdn()
			.loadIntoViewScaled(thumbnailView, thumbnailView);
		// The duration is given in seconds and converted to milliseconds with int arithmetic, so
		// 75 becomes 75000. Values above 2147483 seconds overflow.
		durationView.setText(TimeFormatter.formatDuration(duration* 1000));
	}

	@Override
	public void onClick(View v) {
		// The whole view is also a click source here, but only the play icon's id calls the
		// listener, so taps elsewhere do nothing.
		if (v.getId() == R.id.mb) {
			if (listener != null) {
				listener.onPlay();
			}
		}
	}

	public interface PlayListener {
		void onPlay();
	}

	public void setBackground(int resId) {
		thumbnailView.setBackgroundResource(resId);
	}

	public void setListener(PlayListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the overlay's visibility and the thumbnail's circle flag change; the view's own
	 * selected state is not updated.
	 */
	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			selectionOverlay.setVisibility(View.VISIBLE);

			thumbnailView.setCircleEnabled(true);
			thumbnailView.invalidate();
		} else {
			thumbnailView.setCircleEnabled(false);
			selectionOverlay.setVisibility(View.GONE);
			thumbnailView.invalidate();
		}
	}


}
