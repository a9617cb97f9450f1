/*
 * Shows a horizontally scrolling strip of word candidates next to the editor cursor, with a second
 * text view set through setLatin. setCandidates drives everything: an empty list hides the view;
 * otherwise it shows the view, swaps the adapter's list, sizes and places the popup from measured
 * text and the cursor position, then refreshes and scrolls back to the first item. A tapped item
 * goes through onItemClick to notifyAction with ACTION_SELECT and its word, and show and hide
 * report ACTION_SHOW and ACTION_CLEAR to the registered CandidateActionListener. Colors set by
 * applyColors are read when items are created and bound.
 */
package com.solranor.ime.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.ime.R;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;

public class CandidateView extends FrameLayout implements OnItemClickListener {
    /**
     * Adapter over the current candidate list; it reads the outer view's color fields, so color
     * changes appear only on items bound afterwards.
     */
    private class CandidateAdapter extends RecyclerView.Adapter<CandidateViewHolder> {
        private OnItemClickListener itemClickListener;
        private List<ImeLibrary.WordCandidate> items = new ArrayList<>();

        CandidateAdapter(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        void setItems(List<ImeLibrary.WordCandidate> items) {
            this.items = items;
        }

        void clearItems() {
            if (this.items != null) this.items = null;
        }

        /**
         * A negative position yields WordCandidate.empty() instead of indexing the list, so a tap
         * reported with a position of -1 still gives a word.
         */
        ImeLibrary.WordCandidate getItem(int pos) {
            if (pos < 0) return ImeLibrary.WordCandidate.empty();
            return items.get(pos);
        }

        @Override
        public void onBindViewHolder(@NonNull final CandidateViewHolder holder, int position) {
            ImeLibrary.WordCandidate word = getItem(position);
            holder.bind(word.getWord());
            // A candidate without a word id is drawn dim; otherwise a highlight flag picks the
            // accent color, and everything else uses the normal text color.
            if (TextUtils.isEmpty(word.getWordId())) {
                holder.textView.setTextColor(dimColor);
            } else if (word.isHighlight()) {
                holder.textView.setTextColor(accentColor);
            } else {
                holder.textView.setTextColor(textColor);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read when the click happens, not captured at bind time,
                        // so the tap reports where the holder sits in the list at that moment.
                        itemClickListener.onItemClick(v, 0, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        @NonNull
        public CandidateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.b, parent,
                false);
            CandidateViewHolder holder = new CandidateViewHolder(itemView);
            holder.textView.setTextColor(textColor);
            // itemBackgroundColor is read only here, so applyColors has to run before holders are
            // created for the pressed color to reach them.
            holder.itemView.setBackground(createPressedDrawable(itemBackgroundColor));
            return holder;
        }

        @Override
        public int getItemCount() {
            if (this.items != null) return this.items.size();
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    public interface CandidateActionListener {
        void onCandidateAction(int action, String word);
    }

    private static class CandidateViewHolder extends RecyclerView.ViewHolder {
        private VerticalTextView textView;

        CandidateViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.i);
        }

        void bind(String word) {
            textView.setText(word);
        }
    }

    public static final int ACTION_CLEAR = 2;
    public static final int ACTION_SELECT = 1;
    public static final int ACTION_SHOW = 3;
    private CandidateAdapter adapter;

    private CandidateActionListener actionListener;
    private int accentColor;
    private int dimColor;
    private int itemBackgroundColor;
    private LinearLayoutManager layoutManager;
    private TextView latinView;
    private int maxHeight;
    private int minHeight = 50;
    private int extraHeight;
    private int popupGap = 20;
    private RecyclerView recyclerView;
    private int screenWidth;
    private boolean shown = false;
    private int textColor;
    private TextPaint textPaint;
    private DividerItemDecoration itemDecoration;

    public CandidateView(Context context) {
        this(context, null);
    }

    public CandidateView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CandidateView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.c, this);

        // A detached item view is inflated only to borrow its text paint, letting updateLayout
        // measure candidates with the same font and size the items use.
        View view = LayoutInflater.from(context).inflate(R.layout.b, this, false);
        VerticalTextView verticalTextView = view.findViewById(R.id.i);
        textPaint = verticalTextView.getTextPaint();

        adapter = new CandidateAdapter(this);
        recyclerView = findViewById(R.id.h);
        latinView = findViewById(R.id.t);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);
        recyclerView.setMinimumHeight(minHeight);
        recyclerView.setHasFixedSize(false);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // minHeight starts as 50 and is turned into pixels here; maxHeight is already in pixels
        // and extraHeight is 20 dp.
        minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minHeight,
            metrics);
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.b);
        extraHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, metrics);
    }

    /**
     * Derives the strip height from the measured text length of the candidates, then sizes and
     * positions this view beside the cursor in the editor; candidates must not be empty because of
     * the average below.
     */
    private void updateLayout(List<ImeLibrary.WordCandidate> candidates, VerticalEditText editor) {
        int spaceWidth;
        int preferredWidth = 0;
        int totalWidth = 0;
        int maxWholeWordWidth = 0;
        int maxWordWidth = 0;
        int maxPartWidth = 0;
        for (ImeLibrary.WordCandidate candidate : candidates) {
            String word = candidate.getWord();
            int wordWidth = (int) textPaint.measureText(word);
            totalWidth += wordWidth;
            maxWholeWordWidth = Math.max(wordWidth, maxWholeWordWidth);
            String trimmedWord = word.trim();
            // A phrase with inner spaces can be broken in two, so it contributes the width of its
            // best split to maxPartWidth; single words contribute their full width to
            // maxWordWidth.
            if (trimmedWord.contains(" ")) {
                String[] words = trimmedWord.split(" ");
                int[] textWidths = new int[words.length];
                spaceWidth = (int) textPaint.measureText(" ");
                int totalTextWidth = 0;
                for (int i = 0; i < words.length; i++) {
                    textWidths[i] = (int) textPaint.measureText(words[i]);
                    // Each word is counted with one trailing space, so the running total is the
                    // full phrase plus one extra space.
                    totalTextWidth += textWidths[i] + spaceWidth;
                }
                // narrowest width at which the phrase fits when broken into two lines
                int minWidth = Integer.MAX_VALUE;
                int headWidth = 0;
                // Example with word widths 30, 50, 20 and space 5: the total is 115; splits give
                // max(35, 80)=80, max(90, 25)=90, max(115, 0)=115, so minWidth is 80 and 75 is
                // kept after dropping the trailing space.
                for (int textWidth : textWidths) {
                    int partWidth = textWidth + spaceWidth;
                    headWidth += partWidth;
                    totalTextWidth -= partWidth;
                    minWidth = Math.min(minWidth, Math.max(headWidth, totalTextWidth));
                }
                maxPartWidth = Math.max(maxPartWidth, minWidth - spaceWidth);
            } else {
                maxWordWidth = Math.max(maxWordWidth, wordWidth);
            }
        }
        // Integer division of the summed widths by the candidate count.
        int averageWidth = totalWidth / candidates.size();
        // The split width is chosen only when the widest candidate is a phrase and the average is
        // under half of it; e.g. widths 40, 40, 200 with the 200 being a phrase give an average of
        // 93, below 100, so the phrase's split width is used.
        if (!(maxWordWidth == maxWholeWordWidth || averageWidth >= maxWholeWordWidth / 2)) {
            preferredWidth = maxPartWidth;
        } else {
            preferredWidth = maxWholeWordWidth;
        }
        // The chosen length is clamped between minHeight and maxHeight, then extraHeight is added;
        // this assumes the RecyclerView sits in a LinearLayout.
        int contentHeight = Math.max(minHeight, Math.min(preferredWidth, maxHeight));
        LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams)recyclerView
            .getLayoutParams();
        recyclerParams.height = contentHeight + extraHeight;
        recyclerView.setLayoutParams(recyclerParams);
        Rect cursorRect = editor.getCursorRectOnScreen();
        int cursorLeft = cursorRect.left;
        int cursorWidth = cursorRect.right - cursorLeft;
        int[] iArr = new int[2];
        editor.getLocationInWindow(iArr);
        // Adds the editor's window X to the cursor's left edge to get the cursor's horizontal
        // position in the window.
        int cursorX = cursorLeft + iArr[0];
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        // spaceWidth is reused here for the room to the right of the cursor.
        spaceWidth = screenWidth - cursorX - cursorWidth;
        // place the popup on whichever side of the cursor has more room
        if (cursorX > spaceWidth) {
            // Example with screen width 1080, cursor X 700 and cursor width 10: the right side has
            // 370, which is less than 700, so the popup starts at 0 and is 680 wide; this assumes
            // a RelativeLayout parent.
            params.leftMargin = 0;
            params.width = cursorX - popupGap;
        } else {
            params.leftMargin = cursorX + cursorWidth + popupGap;
            params.width = spaceWidth - popupGap;
        }
        setLayoutParams(params);
        recyclerView.requestLayout();
        requestLayout();
    }

    public static StateListDrawable createPressedDrawable(int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A pressed state uses the given color and every other state is transparent; order matters
        // because the first matching state wins.
        stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(color));
        stateListDrawable.addState(new int[0], new ColorDrawable(0));
        return stateListDrawable;
    }

    /**
     * Indexes at or above the item count give an empty string; the bounds check is against the
     * adapter's current list.
     */
    public String getCandidate(int index) {
        if (index < adapter.getItemCount()) {
            return adapter.getItem(index).getWord();
        }
        return "";
    }

    public String getFirst() {
        return adapter.getItem(0).getWord();
    }

    public boolean isShowing() {
        return shown;
    }

    public void notifyAction(int action, String word) {
        if (actionListener != null) actionListener.onCandidateAction(action, word);
    }

    public void setCandidateActionListener(CandidateActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Order matters: the list must be in the adapter before updateLayout and notifyDataSetChanged,
     * and scrolling last resets the strip to the first candidate with no offset.
     */
    public void setCandidates(List<ImeLibrary.WordCandidate> list, VerticalEditText editText) {
        if (list.isEmpty()) {
            hide();
            return;
        }
        show();
        adapter.clearItems();
        adapter.setItems(list);
        updateLayout(list, editText);
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    public void applyColors(int background, int itemBackground, int textColor, int accentColor,
                            int dimColor) {
        this.textColor = textColor;
        this.accentColor = accentColor;
        this.dimColor = dimColor;
        // Divider and line color is the text color with alpha 0x66 (about 40% opaque), so it
        // follows the theme without its own setting.
        int lineColor = Color.argb(0x66, Color.red(textColor), Color.green(textColor),
            Color.blue(textColor));
        findViewById(R.id.l).setBackgroundColor(lineColor);
        itemDecoration.setDrawable(new ColorDrawable(lineColor));
        latinView.setBackgroundColor(background);
        recyclerView.setBackgroundColor(background);
        this.itemBackgroundColor = itemBackground;
        this.latinView.setTextColor(this.textColor);
    }

    public void setLatin(String latin) {
        latinView.setText(latin);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        notifyAction(ACTION_SHOW, null);
        this.shown = true;
    }

    /**
     * Hiding also clears the second text so stale text does not show the next time the view
     * appears.
     */
    public void hide() {
        setVisibility(View.GONE);
        notifyAction(ACTION_CLEAR, null);
        this.shown = false;
        latinView.setText("");
    }

    @Override
    public void onItemClick(View view, int type, int pos) {
        // Only the position is used; the word is looked up again through getItem.
        notifyAction(ACTION_SELECT, adapter.getItem(pos).getWord());
    }

    @Override
    public void onItemLongClick(View view, int type, int pos, int x, int y) {
    }
}
