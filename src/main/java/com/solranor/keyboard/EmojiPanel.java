package com.solranor.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solranor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The older keyboard's emoji panel: a grid of emoji (and, once stickers are enabled, the
 * stickers' ids, st00101 on) over a bar with delete and send. A tap hands the emoji, the sticker's
 * id or "delete" to the listener (ZugaKeyboardView types it, sends the sticker or deletes).
 */
public class EmojiPanel extends LinearLayout {

    public interface EmojiStickerListener {
        void onCandidateClick(String value, int field);
    }

    private static final int FIRST_EMOJI = 0x1F600;
    private static final int EMOJI_COUNT = 80;
    private static final int STICKER_COUNT = 16;

    private final List<String> items = new ArrayList<>();
    private final GridView grid;
    private final LinearLayout bar;
    private final ImageButton sendButton;
    private final EmojiStickerListener listener;
    private int textColor = 0xff000000;

    public EmojiPanel(Context context, EmojiStickerListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        for (int i = 0; i < EMOJI_COUNT; i++) {
            items.add(new String(Character.toChars(FIRST_EMOJI + i)));
        }

        grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ItemAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> this.listener.onCandidateClick(items.get(position), 0));
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        Button deleteButton = new Button(context);
        deleteButton.setText("⌫");
        deleteButton.setOnClickListener(v -> this.listener.onCandidateClick("delete", 0));
        bar.addView(deleteButton);
        sendButton = new ImageButton(context);
        sendButton.setBackgroundResource(R.drawable.emoji_kb_send_btn_bg_disabled);
        sendButton.setContentDescription("send");
        bar.addView(sendButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageButton getSendButton() {
        return sendButton;
    }

    /**
     * The panel's background, the bar's colour and the colour of the emoji's text.
     */
    public void setColors(int backgroundColor, int barColor, int thumbColor) {
        setBackgroundColor(backgroundColor);
        bar.setBackground(new ColorDrawable(barColor));
        textColor = thumbColor;
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    public void enableStickers() {
        if (items.size() > EMOJI_COUNT) {
            return;
        }
        for (int i = 0; i < STICKER_COUNT; i++) {
            items.add(String.format("st%05d", 101 + i));
        }
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
            view.setTextColor(textColor);
            view.setText(items.get(position));
            return view;
        }
    }
}
