package com.solranor.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solranor.im.components.EmojiGrid;

/**
 * The older keyboard's emoji panel: the app's {@link EmojiGrid} (emoji pages, and once stickers
 * are enabled the sticker pages, st00101 on) with a delete button beside its send button. A tap
 * hands the emoji's code, the sticker's id or "delete" to the listener (ZugaKeyboardView types it,
 * sends the sticker or deletes).
 */
public class EmojiPanel extends EmojiGrid {

    public interface EmojiStickerListener {
        void onCandidateClick(String value, int field);
    }

    private final Button deleteButton;
    private boolean stickers;

    public EmojiPanel(Context context, EmojiStickerListener listener) {
        super(context, code -> listener.onCandidateClick(code, 0));
        deleteButton = new Button(context);
        deleteButton.setText("⌫");
        deleteButton.setOnClickListener(v -> listener.onCandidateClick("delete", 0));
        ViewGroup bar = (ViewGroup) getSendButton().getParent();
        bar.addView(deleteButton, bar.indexOfChild(getSendButton()));
    }

    /**
     * The panel's background, the bar's colour (the tab row with delete and send) and the colour
     * of the delete button's label.
     */
    public void setColors(int backgroundColor, int barColor, int thumbColor) {
        setBackgroundColor(backgroundColor);
        ((View) getSendButton().getParent()).setBackgroundColor(barColor);
        deleteButton.setTextColor(thumbColor);
    }

    public void enableStickers() {
        if (!stickers) {
            stickers = true;
            showStickers();
        }
    }
}
