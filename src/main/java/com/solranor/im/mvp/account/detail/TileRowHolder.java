/*
 * Builds one vertical column entirely in code: a text label on top, followed by count square image
 * tiles, all inside a LinearLayout that becomes the holder's item view. At measure time the column
 * subtracts padding, tile margins and the label's height from the available height and splits the
 * rest evenly. This lets the tiles grow or shrink to fill the column. computeColumnCount works the
 * other way, counting how many 90dp slots with margins fit into a given height.
 */
package com.solranor.im.mvp.account.detail;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.NoTopPaddingTextView;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ResourceUtils;

public class TileRowHolder extends RecyclerView.ViewHolder {

    public final PlayableImageView[] tiles;
    public final TextView label;

    /**
     * Resolved once when the class loads and shared by every instance.
     */
    private static final int lastItemMargin = ResourceUtils.getDimensionPixelSize(R.dimen.a);
    private static final int itemMargin = ResourceUtils.getDimensionPixelSize(R.dimen.F);

    /**
     * The passed view supplies only its Context; the holder's itemView is the LinearLayout built
     * here. count must be at least 1, since onMeasure divides by it.
     */
    public TileRowHolder(@NonNull View itemView, int count) {
        super(new LinearLayout(itemView.getContext()) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // getChildAt(0) is the label because it is added before the tiles. For example,
                // size 1000, padding 20 and 20, itemMargin 10, count 3, lastItemMargin 20 and
                // label height 100 leave 1000-40-20-20-100 = 820, so each tile gets 820/3 = 273 px
                // square.
                final int height = View.MeasureSpec.getSize(heightSpec)
                        - getPaddingTop() - getPaddingBottom()
                        - itemMargin * (count - 1)
                        - lastItemMargin
                        - getChildAt(0).getMeasuredHeight();
                final int widthSize = height / count;
                for (int i = 1; i <= count; ++i) {
                    View v = getChildAt(i);
                    v.getLayoutParams().width = widthSize;
                    v.getLayoutParams().height = widthSize;
                }
                // Tile sizes are written into the layout params before super.onMeasure, so the
                // same pass measures the tiles at the new size.
                super.onMeasure(widthSpec, heightSpec);
            }
        });

        tiles = new PlayableImageView[count];

        label = new NoTopPaddingTextView(itemView.getContext());
        label.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        label.setMinHeight(DensityUtils.dpToPx(itemView.getContext(), 35));
        label.setIncludeFontPadding(false);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.getDimensionPixelSize(R.dimen.k));
        label.setTextColor(ResourceUtils.getColor(itemView.getContext(),
                R.color.a0
        ));

        LinearLayout holder = (LinearLayout) this.itemView;
        holder.setPadding(
                holder.getPaddingLeft(), ResourceUtils.getDimensionPixelSize(R.dimen.a),
                holder.getPaddingRight(), ResourceUtils.getDimensionPixelSize(R.dimen.a)
        );
        holder.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.MATCH_PARENT
        ));
        // Adding the label first keeps it at child index 0, which onMeasure relies on; the tiles
        // then occupy indices 1 to count.
        holder.addView(label);
        holder.setBackgroundColor(ResourceUtils.getColor(itemView.getContext(),
                R.color.J));
        holder.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < count; ++i) {
            LinearLayout.MarginLayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Every tile gets itemMargin below it except the last, which gets lastItemMargin,
            // matching the totals onMeasure subtracts.
            if (count - 1 == i) {
                params.setMargins(0, 0, 0, lastItemMargin);
            } else {
                params.setMargins(0, 0, 0, itemMargin);
            }
            tiles[i] = new PlayableImageView(itemView.getContext());
            tiles[i].setLayoutParams(params);
            holder.addView(tiles[i]);
        }
    }

    static int getLastItemMargin() {
        return lastItemMargin;
    }

    static int getItemMargin() {
        return itemMargin;
    }

    /**
     * Compute column count, given the container height (in pixels).
     */
    public static int computeColumnCount(int height) {
        // Each slot is 90dp plus itemMargin, and the last slot's itemMargin is replaced by
        // lastItemMargin, hence the adjustment to height. For example, height 1000, lastItemMargin
        // 20, itemMargin 10 and 90dp = 270 px give (1000-20+10)/280 = 3.
        return (height - lastItemMargin + itemMargin) / (itemMargin +
                DensityUtils.dpToPx(ZugaIM.getInstance(), 90)
        );
    }
}
