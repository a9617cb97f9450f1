/*
 * Builds a popup of edit-action buttons from an inflated layout and measures that layout once, at
 * construction. Callers hide or show single buttons and set a listener. A tap dismisses the popup
 * and then reports the chosen action to that one listener.
 */
package com.solranor.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Popup offering copy, cut, paste and select-all actions for a text selection.
 */
public class TextSelectionPopup extends PopupWindow implements View.OnClickListener {

	public enum EditAction {
		Select, Copy, Paste, Cut, SelectAll
	}

	public interface ActionListener {
		void onActionSelected(EditAction action);

	}

	/**
	 * The content size, fixed at construction, which getWidth and getHeight return in place of the
	 * window's wrap-content setting.
	 */
	private int contentHeight, contentWidth;

	private VerticalTextView copyButton, cutButton, selectAllButton,
			pasteButton;

	private ActionListener listener;

	TextSelectionPopup(Context ctx) {
		this(ctx, null);
	}

	private TextSelectionPopup(Context ctx, AttributeSet attrs) {
		this(ctx, attrs, 0);
	}

	private TextSelectionPopup(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);

		final LinearLayout ll = new LinearLayout(ctx);
		ll.setOrientation(LinearLayout.VERTICAL);

		final View popUp = LayoutInflater.from(ctx).inflate(R.layout.a, null);
		// Both specs are UNSPECIFIED, so the layout reports its natural size with buttons as they
		// were inflated.
		popUp.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		contentWidth = popUp.getMeasuredWidth();
		contentHeight = popUp.getMeasuredHeight();

		copyButton = popUp.findViewById(R.id.k);
		pasteButton = popUp.findViewById(R.id.m);
		cutButton = popUp.findViewById(R.id.l);
		selectAllButton = popUp.findViewById(R.id.n);

		copyButton.setOnClickListener(this);
		pasteButton.setOnClickListener(this);
		cutButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);

		setAnimationStyle(android.R.style.Animation_Dialog);
		setContentView(popUp);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setTouchable(true);
		setBackgroundDrawable(new ColorDrawable());
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * GONE rather than INVISIBLE means a hidden button takes no space. The stored width and height
	 * still keep the construction-time measurement, so hiding a button does not change them.
	 */
	void setCopyVisible(boolean visible) {
		if (visible) {
			copyButton.setVisibility(View.VISIBLE);
		} else {
			copyButton.setVisibility(View.GONE);
		}
	}

	void setCutVisible(boolean visible) {
		if (visible) {
			cutButton.setVisibility(View.VISIBLE);
		} else {
			cutButton.setVisibility(View.GONE);
		}
	}

	void setPasteVisible(boolean visible) {
		if (visible) {
			pasteButton.setVisibility(View.VISIBLE);
		} else {
			pasteButton.setVisibility(View.GONE);
		}
	}

	void setSelectAllVisible(boolean visible) {
		if (visible) {
			selectAllButton.setVisibility(View.VISIBLE);
		} else {
			selectAllButton.setVisibility(View.GONE);
		}
	}

	@Override
	public int getHeight() {
		return contentHeight;
	}

	@Override
	public int getWidth() {
		return contentWidth;
	}

	@Override
	public void onClick(View view) {
		final int viewId = view.getId();

		// Dismissing comes first, so the popup closes even when no listener is set. A view id that
		// matches none of the four buttons reports nothing.
		dismiss();

		if (listener != null) {
			if (viewId == R.id.k) {
				listener.onActionSelected(EditAction.Copy);
			} else if (viewId == R.id.l) {
				listener.onActionSelected(EditAction.Cut);
			} else if (viewId == R.id.m) {
				listener.onActionSelected(EditAction.Paste);
			} else if (viewId == R.id.n) {
				listener.onActionSelected(EditAction.SelectAll);
			}
		}

	}
}
