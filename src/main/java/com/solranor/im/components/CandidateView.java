/*
 * Floating candidate strip: showCandidates fills a horizontal list, sizes it to the longest
 * candidate and moves it beside the edit text's cursor, or hides it when there are no candidates.
 * Each show, hide and tap is reported through dispatchState to the single CandidateActionListener,
 * which must be set before any of them runs. A tap on the first candidate also records it with the
 * current Latin text through InputHelper. The visible flag follows show and hide only.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.helper.InputHelper;
import com.solranor.ime.keyboard.CandidateView.CandidateActionListener;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

import java.util.ArrayList;

public class CandidateView extends FrameLayout implements ItemClickListener {
	/**
	 * State codes passed as the first argument to the listener's onCandidateAction; only
	 * STATE_SELECTED carries text.
	 */
	public static final int STATE_SELECTED = 1;
	public static final int STATE_HIDDEN = 2;
	public static final int STATE_SHOWN = 3;
	private HorizontalListView candidateList;
	private CandidateAdapter candidateAdapter;
	private int mode;
	private CandidateActionListener listener;
	private int screenWidth;
	private int minHeight = 100;
	private boolean visible = false;
	private TextPaint textPaint;
	private TextView latinView;
	private int itemPadding;
	
	public CandidateView(Context context) {
		this(context, null);
	}

	public CandidateView(Context context, AttributeSet attribute) {
		this(context, attribute, 0);
	}

	public CandidateView(Context context, AttributeSet attribute, int defStyle) {
		super(context, attribute, defStyle);
		LayoutInflater.from(context).inflate(R.layout.candidate_view, this);
		// Inflated without attaching, only so its TextPaint can measure candidate text the way
		// list items draw it.
		VerticalTextView sampleTextView = (VerticalTextView) LayoutInflater.from(context).
				inflate(R.layout.candidate_item, this, false).
				findViewById(R.id.candidate_text);
		textPaint = sampleTextView.getTextPaint();
		
		latinView = findViewById(R.id.LatinText);
		candidateAdapter = new CandidateAdapter(this);
		candidateList = findViewById(R.id.candidateList);
		candidateList.setOnItemClickListener(this);
		candidateList.setAdapter(candidateAdapter);
		candidateList.setShowEndDivider(true);
		candidateList.setMinimumHeight(minHeight);
		DisplayMetrics display = getContext().getResources().getDisplayMetrics();
		screenWidth = display.widthPixels;
		// Converted from 100 dp to pixels; itemPadding below is 10 dp.
		minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minHeight, display);
		itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, display);
	}
	
	/**
	 * Places the strip right of the cursor if it fits within the screen width, else left of it.
	 * Example: cursor left 100 plus edit-text x 50 gives 150; with cursor width 20, view width 300
	 * and screen 1080, 150+20+300=470 fits, so leftMargin is 170; a cursor at 900 gives 1220,
	 * which does not fit, so leftMargin is 600. The parent must use RelativeLayout.LayoutParams.
	 */
	private void positionAtCursor(VerticalEditText editText) {
		Rect cursor = editText.getCursorRectOnScreen();
		int cursorPosition = cursor.left;
		int cursorWidth = cursor.width();
		// find location of edit text and add offset
		int [] editLoc = new int[2];
		editText.getLocationInWindow(editLoc);
		cursorPosition += editLoc[0];

		// move margin
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (cursorPosition + cursorWidth + getWidth() < screenWidth)
			params.leftMargin = cursorPosition + cursorWidth; // right side
		else
			params.leftMargin = cursorPosition - getWidth(); // left side
		setLayoutParams(params);
	}
	
	// resize the height of the list based on contents
	private void resizeList(ArrayList<String> candidates) {
		int size = candidates.size();
		int max = 0;
		for (int i = 0; i < size; i++) {
			max = Math.max((int) textPaint.measureText(candidates.get(i)), max);
		}
		// The longest measured candidate plus the padding sets the list height, floored at
		// minHeight; e.g. longest 180 px with 30 px padding gives 210 px unless minHeight is
		// larger.
		max += itemPadding;
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) candidateList.getLayoutParams();
		params.height = Math.max(minHeight, max);
		candidateList.setLayoutParams(params);
		requestLayout();
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
		dispatchState(STATE_SHOWN, null);
		visible = true;
	}
	
	public void dispatchState(int state, String text) {
		listener.onCandidateAction(state, text);
	}
	
	@Override
	public void onItemClick(View view, int pos, long id) {
		if (pos == 0) InputHelper.getInstance(getContext()).saveSelection(candidateAdapter.getItemAt(pos), 
				latinView.getText().toString());
		dispatchState(STATE_SELECTED, candidateAdapter.getItemAt(pos));
	}

	@Override
	public void onItemLongClick(View view, int pos, long id) {
		
	}

	public void showCandidates(ArrayList<String> candidates, VerticalEditText target) {
		if (candidates.size() == 0) {
			hide();
		} else {
			// show() runs first, so the listener gets STATE_SHOWN before the list holds the new
			// candidates; the old ones are cleared next.
			show();
			candidateAdapter.clear();
			candidateAdapter.addAll(candidates);
			resizeList(candidates);
			positionAtCursor(target);
			candidateAdapter.notifyDataChanged();
			// Scrolls the refreshed list back to the first candidate.
			candidateList.setSelection(0);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
		candidateAdapter.clear();
		dispatchState(STATE_HIDDEN, null);
		visible = false;
	}
	
	public boolean isVisible() {
		return visible;
	}

	public int getMode() {
		return mode;
	}

	public void setCandidateActionListener(CandidateActionListener listener) {
		this.listener = listener;
	}

	public void setLatin(String latin) {
		// Null becomes an empty string, so onItemClick reads a string rather than null.
		if (latin == null) latin = "";
		latinView.setText(latin);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
