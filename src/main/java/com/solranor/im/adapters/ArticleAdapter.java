/*
 * Feeds a horizontal list whose rows are parsed post blocks, and picks a holder for each row from
 * the block's own type code. Article rows show a title, a preview, a tab-joined
 * date/author/platform line, a nested tag grid and an optional subscribe button. The footer row
 * shows a count, a selected state and an optional highlight label, all read from adapter fields
 * rather than from its item. Callers fill the list with addItem and set footer state through the
 * setters, then notify the adapter themselves; only setTotalSelected refreshes a position on its
 * own. Taps on the subscribe button and on the footer reach the click listener with codes 3 and 2.
 */
package com.solranor.im.adapters;

import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxItemDecoration;
import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.components.VerticalGridView;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.AppForeground;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.holders.BaseItemHolder;
import com.solranor.im.holders.RatioImageHolder;
import com.solranor.im.holders.TagChipsViewHolder;
import com.solranor.im.holders.MixedMediaHolder;
import com.solranor.im.holders.TextMessageHolder;
import com.solranor.im.holders.TextViewHolder;
import com.solranor.im.model.MediaAccount;
import com.solranor.im.parser.PostBlockParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleAdapter extends HorizontalListAdapter {
    public static final int VIEW_TYPE_TWO = 2;
    public static final int VIEW_TYPE_THREE = 3;

    /**
     * Rows in display order; getItemViewType and every bind read from this list, so its size is
     * the item count.
     */
    private ArrayList<PostBlockParser> items = new ArrayList<>();
    private BaseFragment fragment;
    /**
     * Footer state: drawn as the selected state of the footer container on each footer bind.
     */
    private boolean selected;
    /**
     * Count shown by the footer; setTotalSelected moves it up or down by one.
     */
    private int totalCount;
    /**
     * Footer label index; -1 hides the label, any other value is shown after the label text.
     */
    private int highlightIndex = -1;
    /**
     * Passed to holders of every row type except article and footer on each bind.
     */
    private BaseItemHolder.ItemSizeListener actionListener;

    public ArticleAdapter(BaseFragment fragment, OnItemClickListener clickListener) {
        this.fragment = fragment;
        // itemClickListener is an inherited field; both click dispatchers skip their work when it
        // is null.
        this.itemClickListener = clickListener;
    }

    /**
     * Single article item view holder.
     */
    private class ArticleViewHolder extends BaseItemHolder implements VerticalTextView.SpanClickListener {
        VerticalTextView titleView;
        VerticalTextView previewView;
        VerticalTextView metaView;
        VerticalGridView tagsGrid;
        View subscribeView;
        private final HorizontalListAdapter tagsAdapter;
        private PostBlockParser article;
        /**
         * Used only to check that the fragment is attached and to get a context for link handling.
         */
        private BaseFragment fragment;

        ArticleViewHolder(BaseFragment fragment, View view) {
            super(view);

            this.fragment = fragment;

            titleView = (VerticalTextView) view.findViewById(R.id.E7);
            previewView = (VerticalTextView) view.findViewById(R.id.y7);
            metaView = (VerticalTextView) view.findViewById(R.id.D7);
            subscribeView = view.findViewById(R.id.J0);
            tagsGrid = (VerticalGridView) view.findViewById(R.id.C7);
            // Puts the drawable between tag chips on the grid's inner RecyclerView.
            FlexboxItemDecoration decoration = new FlexboxItemDecoration(view.getContext());
            decoration.setDrawable(ResourceUtils.getDrawable(view.getContext(), R.drawable.W));
            tagsGrid.getGridView().addItemDecoration(decoration);

            // The tag adapter has no list of its own: getItemCount reloads the "tags" array from
            // the holder's current article on each call, and onBindViewHolder indexes the array
            // stored by that call, so bindItem must set article before notifyDataSetChanged.
            tagsAdapter = new HorizontalListAdapter() {
                private JSONArray tagArray;
                final String tagKey = "tags";

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    try {
                        JSONObject tag = tagArray.getJSONObject(position);
                        String name = tag.getString("name");
                        ((TextViewHolder) holder).getTextView().setText(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // The inflated root is cast to VerticalTextView below, so the layout's root
                    // view must be of that type.
                    View item = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.e5, parent, false);
                    item.setBackgroundResource(R.drawable.x7);
                    ((VerticalTextView)item).setTextColor(ResourceUtils.getColor(item.getContext(), R.color.t));
                    return new TextViewHolder(item);
                }

                @Override
                public int getItemCount() {
                    try {
                        tagArray = article.toJson().getJSONArray(tagKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return tagArray == null? 0: tagArray.length();
                }
            };

            tagsGrid.setAdapter(tagsAdapter);
        }

        @Override
        protected void resetState() {

        }

        @Override
        protected void bindPayload(PostBlockStyle payload) {

        }

        @Override
        public void bindItem(PostBlockParser article) {
            // Stored first because the nested tag adapter reads the tags from this field.
            this.article = article;
            JSONObject json = article.toJson();
            try {
                titleView.setText(json.getString("title"));
                previewView.setText(json.getString("preview"));

                long time = json.getLong("time");
                String author = json.getString("author");
                // A missing id becomes 0, which later suppresses both the platform link and the
                // subscribe button.
                long platId = json.has("id")? json.getLong("id") : 0L;
                String platform = json.has("platform")? json.getString("platform"): null;

                // Example: with an id of 0 or no platform, the text is just the formatted date, a
                // tab and the author; with both present, a tab and the formatted platform link
                // follow.
                String meta = TimeFormatter.formatFullDate(time) + "\t" + author;
                if (platId != 0 && platform != null) {
                    String platformUrl = LinkHandler.formatTemplate(1, platform, "https://mp.platform.example/account/" + platId);
                    meta += "\t" + platformUrl;
                }

                metaView.setText(meta);
                // Links inside the meta text are then routed to onSpanClick in this holder.
                metaView.setSpanClickListener(this);

                // The grid is hidden when the tags key is absent or the array is empty; otherwise
                // the nested adapter is told to reload from the new article.
                if (json.has("tags")) {
                    if (json.getJSONArray("tags").length() == 0) {
                        tagsGrid.setVisibility(View.GONE);
                    } else {
                        tagsGrid.setVisibility(View.VISIBLE);
                        tagsAdapter.notifyDataSetChanged();
                    }
                } else {
                    tagsGrid.setVisibility(View.GONE);
                }

                boolean showSubscribeButton = json.getBoolean("showSubscribeButton");

                // The button shows only when the flag is true, the id is non-zero and
                // MediaAccount.find finds no account for the id cast to int.
                if (showSubscribeButton && platId != 0) {
                    MediaAccount ac = MediaAccount.find((int) platId);
                    if (ac == null) {
                        subscribeView.setVisibility(View.VISIBLE);
                    } else {
                        subscribeView.setVisibility(View.GONE);
                    }
                } else {
                    subscribeView.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // A missing required key (title, preview, time, author, showSubscribeButton)
                // throws here, and the steps after it in this bind are skipped.
                e.printStackTrace();
            }
        }

        @Override
        public void onSpanClick(VerticalTextView widget, ClickableSpan span, boolean isAutoLink) {
            // Links are handled only while the fragment is attached, since its context is needed.
            if (fragment != null && fragment.isAdded()) {
                LinkHandler.handleSpan(fragment.getContext(), span, false, new AppForeground(fragment));
            }
        }
    }

    /**
     * View holder of button item.
     */
    private class FooterViewHolder extends BaseItemHolder {
        View container;
        TextView countView;
        VerticalTextView labelView;

        FooterViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.u0);
            countView = (TextView) view.findViewById(R.id.S4);
            labelView = (VerticalTextView) view.findViewById(R.id.g8);
        }

        @Override
        protected void resetState() {

        }

        @Override
        protected void bindPayload(PostBlockStyle payload) {

        }

        @Override
        public void bindItem(PostBlockParser item) {
            // Unlike the article holder, the footer ignores its item and draws only adapter-wide
            // fields, so it must be rebound after those fields change.
            container.setSelected(selected);
            countView.setText(String.valueOf(totalCount));
            if (highlightIndex == -1) {
                labelView.setVisibility(View.GONE);
            } else {
                // The label is made visible again here, since a recycled holder may have hidden it.
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(itemView.getContext().getString(R.string.Xa)
                        + " : " + highlightIndex);
            }
        }
    }

    /**
     * Click event dispatch.
     */
    private void dispatchItemClick(RecyclerView.ViewHolder holder, View v) {
        if (itemClickListener != null) {
            // Code 3 marks a subscribe tap; the position is read at click time so it reflects any
            // moves since binding.
            itemClickListener.onItemClick(v, 3, holder.getAdapterPosition());
        }
    }

    private void dispatchButtonClick(RecyclerView.ViewHolder holder, View v) {
        if (itemClickListener != null) {
            // Plays a pulse animation on a child of the tapped footer before reporting code 2;
            // nothing happens when no listener is set.
            Animation pulse = AnimationUtils.loadAnimation(v.getContext(), R.anim.b);
            View idx = v.findViewById(R.id.v0);
            idx.startAnimation(pulse);
            itemClickListener.onItemClick(v, 2, holder.getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder h = (ArticleViewHolder) holder;
            h.bindItem(items.get(position));
            // Listeners are reattached on each bind so a recycled holder dispatches for its
            // current position.
            h.subscribeView.setOnClickListener(v -> {dispatchItemClick(holder, v);});
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder h = (FooterViewHolder) holder;
            h.container.setOnClickListener(v -> {dispatchButtonClick(holder, v);});
            h.bindItem(items.get(position));
        } else {
            // Every other view type is assumed to be a BaseItemHolder, which gets the size
            // listener.
            BaseItemHolder h = (BaseItemHolder) holder;
            h.bindItem(items.get(position));
            h.setSizeListener(actionListener);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type codes come from PostBlockParser.getType: -1 article, 0 text message, 1 mixed media,
        // 2 ratio image, 3 tag chips, 7 footer; any other code also falls back to a footer.
        if (viewType == -1) {
            View item = inflater.inflate(R.layout.q4, parent, false);
            return new ArticleViewHolder(fragment, item);
        } else if (viewType == 0) {
            View item = inflater.inflate(R.layout.y4, parent, false);
            return new TextMessageHolder(item, true);
        } else if (viewType == VIEW_TYPE_TWO) {
            View item = inflater.inflate(R.layout.r4, parent, false);
            return new RatioImageHolder(item);
        } else if (viewType == 1) {
            View item = inflater.inflate(R.layout.A2, parent, false);
            return new MixedMediaHolder(item, true);
        } else if (viewType == VIEW_TYPE_THREE) {
            View item = inflater.inflate(R.layout.m4, parent, false);
            return new TagChipsViewHolder(item, false);
        } else if (viewType == 7) {
            View item = inflater.inflate(R.layout.w4, parent, false);
            return new FooterViewHolder(item);
        } else {
            // unknown item type
            View item = inflater.inflate(R.layout.w4, parent, false);
            return new FooterViewHolder(item);
        }
    }

    /**
     * Forces the block into a non-selectable view mode before storing it; no notify call is made
     * here.
     */
    public void addItem(PostBlockParser item) {
        item.setSelectable(false);
        item.setDisplayMode(PostBlockParser.DisplayMode.View);
        items.add(item);
    }

    public PostBlockParser getItem(int i) {
        // Same as i < size: with three items, index 2 returns the item and index 3 returns null.
        if (i >=0 && i + 1 <= items.size()) {
            return items.get(i);
        }
        return null;
    }

    public void setTotalSelected(boolean selected) {
        this.selected = selected;
        int contentSize = items.size();
        // Example: a count of 4 becomes 5 when selected and 3 when deselected.
        totalCount = selected? totalCount + 1: totalCount - 1;

        // Assumes the footer is the last row and refreshes only that row.
        int position = contentSize - 1;
        notifyItemChanged(position);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    public void setHighlightIndex(int index) {
        this.highlightIndex = index;
    }

    public void setActionListener(BaseItemHolder.ItemSizeListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's view type is whatever type code the parsed block reports, which
        // onCreateViewHolder maps to a holder.
        return items.get(position).getType();
    }

}
