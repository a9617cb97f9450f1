/*
 * Inflates a title bar with a left button, two right buttons, a title, an unread badge and two
 * network indicators, and lets the host change each of them through setters. Every button tap goes
 * through onClick, which prefers a listener set with setLeftClickListener or setRightClickListener
 * and otherwise falls back to the TitleBarCallback. The unreadShown flag remembers whether the
 * badge should be on, so setRightVisible can bring it back along with the right button. The view
 * fields are only assigned in onCreateView, so the setters must be called after it has run.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.components.UnreadSign;
import com.solranor.im.model.NoticeInfo;

public class TitleFragment extends Fragment implements OnClickListener {
	// left and right button
	private ImageButton leftButton;
	private ImageButton rightButton;
	private ImageButton secondRightButton;

	private TextView titleView;

	// message for right button
	private UnreadSign unreadSign;

	// network status
	private ProgressBar connectingIndicator;
	private ImageView errorIndicator;

	// call back
	private TitleBarCallback callback;

	// current unread on/off
	private boolean unreadShown;

	// overwrite method
	private OnClickListener leftClickListener;
	/**
	 * When set, these replace the callback for their own button only; the second right button has
	 * no such override and always goes to the callback.
	 */
	private OnClickListener rightClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.title_bar_layout, container, false);
		leftButton = (ImageButton) v.findViewById(R.id.btn_left);
		rightButton = (ImageButton) v.findViewById(R.id.btn_right);
		secondRightButton = (ImageButton) v.findViewById(R.id.btn_right_second);

		this.titleView = (TextView) v.findViewById(R.id.activity_title);

		this.leftButton.setOnClickListener(this);
		this.rightButton.setOnClickListener(this);
		this.secondRightButton.setOnClickListener(this);

		this.unreadSign = (UnreadSign) v.findViewById(R.id.unread_sign);

		connectingIndicator = (ProgressBar) v.findViewById(R.id.network_connecting_indicator);
		errorIndicator = (ImageView) v.findViewById(R.id.network_error_indicator);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Button ids are checked in turn; with neither an override listener nor a callback set, a
		// tap does nothing.
		if (v.getId() == R.id.btn_left) {
			// overwritten method
			// highest priority
			if (this.leftClickListener != null) {
				this.leftClickListener.onClick(v);
			} else {
				if (this.callback != null) {
					this.callback.onLeftClick();
				}
			}
		} else if (v.getId() == R.id.btn_right) {
			// overwritten method
			if (this.rightClickListener != null) {
				this.rightClickListener.onClick(v);
			} else {
				if (this.callback != null) {
					this.callback.onRightClick();
				}
			}
		} else if (v.getId() == R.id.btn_right_second) {
			if (this.callback != null) {
				this.callback.onRightSecondClick();
			}
		}
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	/**
	 * Both indicators are hidden first, so any state other than 3 leaves both of them hidden.
	 */
	public void setNetworkState(int state) {
		errorIndicator.setVisibility(View.GONE);
		connectingIndicator.setVisibility(View.GONE);
		// state 3 shows the error indicator
		if (state == 3) {
			errorIndicator.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftIcon(int res) {
		this.leftButton.setImageResource(res);
	}

	public void setRightIcon(int res) {
		this.rightButton.setImageResource(res);
	}

	public void setRightVisible(boolean visible) {
		if (visible) {
			this.rightButton.setVisibility(View.VISIBLE);
			// The badge comes back only if the last setUnreadVisible call asked for it.
			if (this.unreadShown) {
				this.unreadSign.setVisibility(View.VISIBLE);
			}
		} else {
			this.rightButton.setVisibility(View.GONE);
			// Going through setUnreadVisible also clears unreadShown, so showing the right button
			// again later does not restore the badge until setUnreadVisible(true) is called.
			this.setUnreadVisible(false);
		}
	}

	public void setRightSecondVisible(boolean visible) {
		if (visible) {
			this.secondRightButton.setVisibility(View.VISIBLE);
		} else {
			this.secondRightButton.setVisibility(View.GONE);
		}
	}

	public void setLeftVisible(boolean visible) {
		if (visible) {
			this.leftButton.setVisibility(View.VISIBLE);
		} else {
			this.leftButton.setVisibility(View.GONE);
		}
	}

	public void setUnreadVisible(boolean visible) {
		if (visible)
			this.unreadSign.setVisibility(View.VISIBLE);
		else
			this.unreadSign.setVisibility(View.GONE);
		// Recorded even while the right button is hidden, for setRightVisible and isUnreadShown to
		// read.
		this.unreadShown = visible;
	}

	public void setUnreadData(NoticeInfo info) {
		this.unreadSign.setData(info);
	}

	public void setRightClickListener(OnClickListener listener) {
		this.rightClickListener = listener;
	}

	/**
	 * After clearing, taps on the right button fall back to the callback's onRightClick.
	 */
	public void clearRightClickListener() {
		this.rightClickListener = null;
	}

	public void setLeftClickListener(OnClickListener listener) {
		this.leftClickListener = listener;
	}

	public void setCallback(TitleBarCallback callback) {
		this.callback = callback;
	}

	public boolean isUnreadShown() {
		return this.unreadShown;
	}
}
