/*
 * Shows a post block's tags as chips in a RecyclerView whose ChipsLayoutManager stacks them into
 * columns. On the first pre-draw pass, the constructor's listener derives a span count from the
 * item's height and adds a spacing decoration once. bindItem refills the adapter from the block's
 * JSON array "c", and tag clicks go to sizeListener with the adapter position. bindPayload places
 * the list according to the style's vertical alignment.
 */
package com.solranor.im.holders;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.adapters.ImageListAdapter;
import com.solranor.im.components.GridSpacingDecoration;
import com.solranor.im.components.InterceptLinearLayout;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.parser.PostBlockParser;
import com.solranor.im.utils.DensityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagChipsViewHolder extends BaseItemHolder implements OnItemClickListener {

    private RecyclerView tagList;
    private ImageListAdapter tagAdapter;
    private InterceptLinearLayout chipsContainer;
    /**
     * 5 dp in pixels. Field initializers run before the constructor body, so the pre-draw listener
     * can already use it.
     */
    private final int spacing = DensityUtils.dp2px(ZugaIM.getInstance(), 5.0F);
    private JSONArray tags;

    public TagChipsViewHolder(View itemView, boolean fromServer) {
        super(itemView);
        tagList = itemView.findViewById(R.id.t7);
        tagAdapter = new ImageListAdapter();

        // Chips keep to the top (Gravity.TOP) and fill columns (ChipsLayoutManager.VERTICAL).
        tagList.setLayoutManager(ChipsLayoutManager
                .newBuilder(itemView.getContext())
                .setChildGravity(48)
                .setOrientation(2)
                .build());

        tagList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Worked example for the span count: with a padded height of 460 px, 15 px spacing
                // and a 100 px dimension, fromServer gives (460 - 15) / 115 = 3 and otherwise (460
                // + 15) / 115 = 4, with integer division dropping the remainder.
                int rcvHeight = itemView.getMeasuredHeight() - itemView.getPaddingTop() - itemView.getPaddingBottom();

                int h = fromServer ? rcvHeight - getSpacingOf(TagChipsViewHolder.this) : rcvHeight + getSpacingOf(TagChipsViewHolder.this);
                int spanCount = h / (getSpacingOf(TagChipsViewHolder.this) + ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.u0));
                getTagListOf(TagChipsViewHolder.this).addItemDecoration(
                        new GridSpacingDecoration(1, getSpacingOf(TagChipsViewHolder.this), spanCount, fromServer));
                // Removing the listener after one pass keeps the decoration from being added again
                // on every frame; returning false cancels this draw, so the next one uses the new
                // decoration.
                getTagListOf(TagChipsViewHolder.this).getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        tagList.setAdapter(tagAdapter);
    }

    /**
     * Static accessors used by the anonymous pre-draw listener to reach this holder's fields.
     */
    static RecyclerView getTagListOf(TagChipsViewHolder holder) {
        return holder.tagList;
    }

    static int getSpacingOf(TagChipsViewHolder holder) {
        return holder.spacing;
    }

    @Override
    protected void resetState() {
        // Clears the tags so a recycled holder does not show the previous block's chips.
        tagAdapter.clearItems();
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onClickableChanged(boolean clickable) {
        // The container is looked up on first use and cached in the field.
        if (chipsContainer == null) {
            chipsContainer = itemView.findViewById(R.id.R3);
        }

        chipsContainer.setInterceptTouchEvent(clickable);
    }

    @Override
    public void bindItem(PostBlockParser postBlock) {
        super.bindItem(postBlock);

        JSONObject json = postBlock.toJson();
        // Without key "c", the adapter is left as it is.
        if (json != null && json.has("c")) {
            try {
                tags = json.getJSONArray("c");
                tagAdapter.clearItems();
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    tagAdapter.addItem(tag);
                }
                tagAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // A bad entry stops the loop, but tags added before it are still shown: for three
                // tags whose second is not an object, only the first appears.
                e.printStackTrace();
                tagAdapter.notifyDataSetChanged();
            }
        }

        // The click listener is only attached for non-selectable blocks. It is cleared otherwise, so
        // a recycled holder does not keep it.
        if (!postBlock.isSelectable()) {
            tagAdapter.setOnItemClickListener(this);
        } else {
            tagAdapter.setOnItemClickListener(null);
        }
    }

    @Override
    public void onItemClick(View view, int dataIndex, int notifyAction) {
        // sizeListener comes from BaseItemHolder; the adapter position and the adapter's
        // notifyAction value are passed on unchanged.
        if (sizeListener != null) {
            sizeListener.onSizeChanged(getAdapterPosition(), notifyAction);
        }
    }

    @Override
    public void onItemLongClick(View view, int tokenPosition, int dataIndex, int downX, int downY) {
    }

    @Override
    protected void bindPayload(PostBlockStyle postBlockStyle) {
        // Vertical align 1 centres the list, 2 puts it at the bottom, and any other value puts it
        // at the top. The new params replace the list's existing ones, margins included.
        switch (postBlockStyle.getVerticalAlign()) {
            case 1:
                tagList.setLayoutParams(createLayoutParams(Gravity.CENTER_VERTICAL));
                break;
            case 2:
                tagList.setLayoutParams(createLayoutParams(Gravity.BOTTOM));
                break;
            default:
                tagList.setLayoutParams(createLayoutParams(Gravity.TOP));
                break;
        }
    }

    private LinearLayout.LayoutParams createLayoutParams(int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    public RecyclerView getTagList() {
        return tagList;
    }
}
