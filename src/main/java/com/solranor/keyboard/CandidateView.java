/*
 * Shows a floating strip of vertically drawn input candidates next to the cursor of a
 * VerticalEditText. showCandidates drives the work: it replaces the adapter's list, sets the list
 * height from the widest candidate, moves the view beside the cursor and scrolls back to the first
 * item. Visibility changes and candidate clicks reach the host only through
 * CandidateActionListener via dispatchAction, so setCandidateActionListener must be called before
 * any show, hide or click. The parent must be a RelativeLayout, because positioning edits
 * RelativeLayout.LayoutParams margins.
 */
package com.solranor.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.R;
import com.solranor.horizontalrefreshlayout.GridAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.horizontalrefreshlayout.HorizontalLayoutManager;
import com.solranor.im.helper.InputHelper;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;

public class CandidateView extends FrameLayout implements OnItemClickListener {
    /**
     * Action codes passed to the listener: show() sends ITEM_SELECT_ACTION with a null candidate,
     * hide() sends HIDE_STATE_CHANGE with null, and a click sends SHOW_STATE_CHANGE with the
     * clicked text.
     */
    public static final int SHOW_STATE_CHANGE = 1;
    public static final int HIDE_STATE_CHANGE = 2;
    public static final int ITEM_SELECT_ACTION = 3;

    private int mode;
    private CandidateAdapter adapter;
    /**
     * Starts as a dp value and is turned into pixels in the constructor; it is the smallest height
     * updateHeight will give the list.
     */
    private int itemHeight = 100;
    private TextView latinText;
    private CandidateActionListener actionListener;
    private RecyclerView candidateList;
    private LinearLayoutManager layoutManager;
    private int screenWidth;
    /**
     * Mirrors the last show() or hide() call, so callers can query state without reading the view
     * visibility.
     */
    private boolean visible = false;
    private int paddingPx;
    /**
     * Taken from a detached candidate_item so width measurements use the same text style as the
     * real candidate cells.
     */
    private TextPaint textPaint;

    public CandidateView(Context context) {
        this(context, null);
    }

    public CandidateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CandidateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.candidate_view, this);
        // Inflated without attaching only to borrow its paint; it is never added to the hierarchy.
        View itemView = LayoutInflater.from(context).inflate(R.layout.candidate_item, this, /*attachToRoot*/false);
        VerticalTextView v = itemView.findViewById(R.id.candidate_text);
        textPaint = v.getTextPaint();

        latinText = findViewById(R.id.LatinText);
        adapter = new CandidateAdapter();
        candidateList = findViewById(R.id.candidateList);
        layoutManager = new HorizontalLayoutManager(context);
        candidateList.setLayoutManager(layoutManager);
        // Orientation 0 is DividerItemDecoration.HORIZONTAL, matching the horizontal row of
        // candidates.
        RecyclerView.ItemDecoration divider = new DividerItemDecoration(context, 0);
        candidateList.addItemDecoration(divider);
        candidateList.setAdapter(adapter);
        adapter.setItemClickListener(this);
        candidateList.setMinimumHeight(itemHeight);
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // For example, 100 dp at density 2.0 becomes 200 px.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemHeight, metrics);
        paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onItemClick(View v, int section, int position) {
        // Only the first candidate is recorded, paired with the Latin text currently shown above
        // the list.
        if (position == 0) {
            InputHelper.getInstance(getContext()).saveSelection(adapter.getItem(position), latinText.getText().toString());
        }
        dispatchAction(SHOW_STATE_CHANGE, adapter.getItem(position));
    }

    @Override
    public void onItemLongClick(View v, int section, int position, int viewtype, int itemtype) {

    }

    public void setCandidateActionListener(CandidateActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Calls the listener directly, so a listener must already be set.
     */
    public void dispatchAction(int action, String candidate) {
        actionListener.onCandidateAction(action, candidate);
    }

    public void showCandidates(ArrayList<String> items, VerticalEditText editText) {
        // An empty list only hides the view; the adapter keeps its previous items.
        if (items.size() == 0) {
            hide();
        } else {
            // show() runs first so the listener hears about visibility before the contents change.
            show();
            adapter.clearItems();
            adapter.addItems(items);
            updateHeight(items);
            updatePosition(editText);
            adapter.notifyDataSetChanged();
            // Resets scrolling so a new list always starts at its first candidate.
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Puts the view to the right of the cursor when it fits on screen, otherwise to the left.
     * Example: cursor x 300 in the window, character width 40, view width 200, screen 1080 gives
     * 540 < 1080, so leftMargin 340. With cursor x 900 the sum is 1140, so leftMargin becomes 900
     * - 200 = 700.
     */
    private void updatePosition(VerticalEditText editText) {
        Rect curCharRect = editText.getCursorRect();
        // Subtracting the scroll turns the cursor's content offset into an on-screen offset inside
        // the edit text.
        int cursorLeft = curCharRect.left - editText.getScrollX();
        int curCharWidth = curCharRect.right - curCharRect.left;
        int[] position = new int[2];
        editText.getLocationInWindow(position);
        cursorLeft += position[0];
        // The cast throws ClassCastException unless the parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (cursorLeft + curCharWidth + getWidth() < screenWidth) {
            lp.leftMargin = cursorLeft + curCharWidth;
        } else {
            lp.leftMargin = cursorLeft - getWidth();
        }
        this.setLayoutParams(lp);
    }

    public void setLatin(String latin) {
        // Null is shown as empty text.
        if (latin == null) latin = "";
        latinText.setText(latin);
    }

    /**
     * Candidates are drawn vertically, so a text's measured advance width becomes the cell height.
     * Example: widest text 150 px plus 20 dp padding (40 px at density 2) gives 190; the
     * itemHeight floor of 200 wins.
     */
    private void updateHeight(ArrayList<String> items) {
        // widest candidate text plus padding decides the list height
        int newTextWidth = 0;
        int textWidth;
        for (int i = 0, size = items.size(); i < size; i++) {
            textWidth = (int) textPaint.measureText(items.get(i));
            newTextWidth = Math.max(textWidth, newTextWidth);
        }
        newTextWidth += paddingPx;

        LinearLayout.LayoutParams cLp = (LinearLayout.LayoutParams) candidateList.getLayoutParams();
        cLp.height = Math.max(itemHeight, newTextWidth);
        candidateList.setLayoutParams(cLp);
        this.requestLayout();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        dispatchAction(ITEM_SELECT_ACTION, null);
        visible = true;
    }

    public void hide() {
        this.setVisibility(View.GONE);
        dispatchAction(HIDE_STATE_CHANGE, null);
        visible = false;
    }

    public boolean isCandidateVisible() {
        return visible;
    }

    /**
     * Keeps its own list, filled by clearItems then addItems; clicks go to the itemClickListener
     * inherited from GridAdapter, with section always 0.
     */
    private class CandidateAdapter extends GridAdapter {
        private ArrayList<String> items;

        CandidateAdapter() {
            items = new ArrayList<String>();
        }

        @Override
        public CandidateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.candidate_item, parent, false);

            return new CandidateViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            CandidateViewHolder holder = (CandidateViewHolder) h;
            holder.bindText(getItem(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured when binding, so it
                    // stays right after items shift; NO_POSITION means the holder is being
                    // removed.
                    int position = h.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, 0, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int section) {
            return 0;
        }

        public void addItems(ArrayList<String> items) {
            this.items.addAll(items);
        }

        /**
         * Returns null for any out-of-range position instead of throwing.
         */
        public String getItem(int position) {
            return (items != null && position >= 0 && position < items.size())
                    ? items.get(position) : null;
        }

        public void clearItems() {
            if (items != null)
                items.clear();
        }
    }

    /**
     * Receives one of the action codes above plus the candidate text, or null for show and hide.
     */
    public interface CandidateActionListener {
        public void onCandidateAction(int actionStateFlag, String candidate);
    }

    private class CandidateViewHolder extends RecyclerView.ViewHolder {
        private VerticalTextView candidateText;

        CandidateViewHolder(View itemView) {
            super(itemView);

            candidateText = itemView.findViewById(R.id.candidate_text);
        }

        public void bindText(String text) {
            candidateText.setText(text);
        }
    }

}
