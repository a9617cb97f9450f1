/*
 * Base RecyclerView holder for post blocks. bindItem resets the subclass state and records whether
 * the item is selectable along with its id. It then sets the click listener and background from
 * the display mode and hands the style to the subclass's bindPayload. A click on the whole row
 * posts a TagEvent carrying that id on the EventBus, but only for selectable items. Subclasses
 * also get style-to-dimension lookups and a bit mask for a pair of styles.
 */
package com.solranor.im.holders;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.events.TagEvent;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.parser.PostBlockParser;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final int STYLE_NONE = -1;
    public static final int STYLE_PLAIN = 0;

    public static final int STYLE_FIRST = 1;
    public static final int STYLE_SECOND = 2;
    public static final int STYLE_THIRD = 3;
    public static final int STYLE_FOURTH = 4;
    public static final int STYLE_FIFTH = 5;
    public static final int STYLE_SIXTH = 6;

    public static final int STYLE_SEVENTH = 7;
    public static final int STYLE_EIGHTH = 8;
    public static final int STYLE_INVALID = -2;

    private boolean clickable = false;
    private int position;

    protected ItemSizeListener sizeListener = null;

    public BaseItemHolder(View itemView) {
        super(itemView);

        onClickableChanged(true);
    }

    protected abstract void resetState();
    protected abstract void bindPayload(PostBlockStyle style);

    /**
     * STYLE_SECOND and every unlisted style share the R.dimen.m default.
     */
    protected float getStyleSize(int style){
        Resources res = itemView.getContext().getResources();
        switch (style){
            case STYLE_PLAIN:
                return res.getDimensionPixelSize(R.dimen.l);
            case STYLE_FIRST:
                return res.getDimensionPixelSize(R.dimen.n);
            case STYLE_THIRD:
                return res.getDimensionPixelSize(R.dimen.j);
            case STYLE_FOURTH:
                return res.getDimensionPixelSize(R.dimen.k);
            default:
                return res.getDimensionPixelSize(R.dimen.m);
        }
    }

    /**
     * STYLE_THIRD and STYLE_FOURTH use getDimensionPixelOffset, which truncates, while the others
     * round through getDimensionPixelSize. Unlisted modes get R.dimen.O.
     */
    int getStyleOffset(int mode){
        Resources res = itemView.getContext().getResources();
        switch (mode){
            case STYLE_FIRST:
                return res.getDimensionPixelSize(R.dimen.P);
            case STYLE_SECOND:
                return res.getDimensionPixelSize(R.dimen.M);
            case STYLE_THIRD:
                return  res.getDimensionPixelOffset(R.dimen.N);
            case STYLE_FOURTH:
                return res.getDimensionPixelOffset(R.dimen.Q);
            default:
                return res.getDimensionPixelSize(R.dimen.O);
        }
    }
    /**
     * The top style gives bit 16 (FIRST), 2 (SECOND) or 1, and the bottom style gives 32, 8 or 4,
     * so each pair yields a distinct value. Top FIRST with bottom SECOND gives 16 | 8 = 24; two
     * other styles give 1 | 4 = 5.
     */
    int getStyleMask(int topStyle, int bottomStyle){
        int i = topStyle ==  STYLE_SECOND ? 2 : (topStyle == STYLE_FIRST ? 16 : 1);
        int x = bottomStyle ==  STYLE_SECOND ? 8 : (bottomStyle == STYLE_FIRST ? 32 : 4);
        return i | x;
    }

    /**
     * Hook with no default behaviour. The constructor calls it with true, and setSizeListener
     * calls it with whether the new listener is null.
     */
    protected void onClickableChanged(boolean isClickable){

    }

    public void bindItem(PostBlockParser item) {
        resetState();
        clickable = item.isSelectable();
        PostBlockParser.DisplayMode mode = item.getDisplayMode();
        // position holds the item id, not the adapter position, and onClick sends it in the
        // TagEvent.
        this.position = item.getId();

        // The listener is only ever added, so a recycled holder may keep it; onClick then relies
        // on clickable to ignore the tap.
        if(item.isSelectable()){
            itemView.setOnClickListener(this);
        }
        // Runs after clickable is updated, because applyBackground reads it.
        applyBackground(mode);

        bindPayload(item.getStyle());
    }

    @UiThread
    @Override
    public void onClick(View v) {
        // Clicks from child views that route here do not match itemView and post nothing.
        if(v.equals(itemView) && this.clickable) {
            EventBus.getDefault().post(new TagEvent(position));
        }
    }

    /**
     * Selected shows R.drawable.Dh, View clears the background, and any other mode shows
     * R.drawable.Xg. Items that are not clickable get no background.
     */
    public void applyBackground(PostBlockParser.DisplayMode mode){
        if (this.clickable) {
            if(mode == PostBlockParser.DisplayMode.Selected) {
                itemView.setBackgroundResource(R.drawable.Dh);
            } else if(mode == PostBlockParser.DisplayMode.View) {
                itemView.setBackgroundResource(0);
            } else {
                itemView.setBackgroundResource(R.drawable.Xg);
            }
        } else {
            itemView.setBackgroundResource(0);
        }
    }

    @UiThread
    public void setSizeListener(ItemSizeListener sl){
        sizeListener = sl;
        onClickableChanged(sizeListener == null);
    }

    public interface ItemSizeListener{
        void onSizeChanged(int width, int height);
    }

}
