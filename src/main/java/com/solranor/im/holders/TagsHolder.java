/*
 * Shows the tags of a post block as a grid of labels parsed from the block's JSON. A tap on a tag
 * posts a NamedIdEvent with its id and name on EventBus, while taps on the whole item, the grid or
 * the empty placeholder call the remove listener with 6. With no tags, the inner adapter shows a
 * single placeholder cell with the empty text, so the grid is never blank.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxItemDecoration;
import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.adapters.ContentAdapter;
import com.solranor.im.components.VerticalGridView;
import com.solranor.im.events.NamedIdEvent;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.parser.PostBlockParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import com.solranor.im.utils.Tuples;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsHolder extends BaseItemHolder implements OnItemClickListener {

    private TagAdapter tagAdapter;
    private ContentAdapter.OnRemoveListener listener;

    public TagsHolder(View itemView) {
        super(itemView);

        VerticalGridView verticalGridView = itemView.findViewById(R.id.B9);
        // The grid and the item view get separate click handlers that both end in
        // onItemRemoved(6); the grid's handler also runs the base class onClick.
        verticalGridView.setOnClickListener(this);
        // The decoration draws the given drawable between the flexbox items of the grid's
        // RecyclerView.
        FlexboxItemDecoration dividerItemDecoration = new FlexboxItemDecoration(itemView.getContext());
        dividerItemDecoration.setDrawable(ZugaIM.getInstance().getResources().getDrawable(R.drawable.W));
        verticalGridView.getGridView().addItemDecoration(dividerItemDecoration);

        tagAdapter = new TagAdapter();
        itemView.setOnClickListener(this::onMoreClick);
        verticalGridView.setOnItemClickListener(this);
        verticalGridView.setAdapter(tagAdapter);
    }

    private void onMoreClick(View v) {
        if (listener != null) {
            listener.onItemRemoved(6);
        }
    }

    @Override
    protected void resetState() {

    }

    @Override
    public void bindItem(PostBlockParser bp) {
        // Tags are replaced only when the JSON has a "tags" key. Otherwise the previous list
        // stays. A malformed entry stops the loop with the earlier tags added and then refreshed.
        try {
            if (bp.toJson().has("tags")) {
                tagAdapter.tags.clear();
                JSONArray tagArray = bp.toJson().getJSONArray("tags");
                for (int i = 0; i < tagArray.length(); i++) {
                    JSONObject tagJson = tagArray.getJSONObject(i);
                    // Each entry must carry a numeric id and a string name.
                    tagAdapter.tags.add(new Tuples.FlaggedList<>(tagJson.getLong("id"), tagJson.getString("name")));
                }
                tagAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tagAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (listener != null) {
            listener.onItemRemoved(6);
        }
    }

    @Override
    public void onItemClick(View view, int section, int position) {
        // When the list is empty, the only cell is the placeholder. With a listener set, it
        // reports 6 and stops; without one, it falls through and posts an event with id 0 and the
        // empty text from getTag.
        if(tagAdapter.tags.size() == 0) {
            if (listener != null) {
                listener.onItemRemoved(6);
                return;
            }
        }
        Tuples.FlaggedList<Long, String> tag = tagAdapter.getTag(position);
        EventBus.getDefault().post(new NamedIdEvent(tag.first, tag.second));
    }

    @Override
    public void onItemLongClick(View view, int section, int position, int screenX, int screenY) {

    }

    @Override
    protected void bindPayload(PostBlockStyle style) {

    }

    public void setActionListener(ContentAdapter.OnRemoveListener listener) {
        this.listener = listener;
    }

    private class TagAdapter extends HorizontalListAdapter {

        /**
         * tags is filled and cleared directly by the holder's bindItem, and the adapter only reads
         * it.
         */
        String emptyText;
        List<Tuples.FlaggedList<Long, String>> tags = new ArrayList<>();

        public TagAdapter() {
            emptyText = TagsHolder.this.itemView.getContext().getString(R.string.n);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public Tuples.FlaggedList<Long, String> getTag(int position) {
            if(tags.size() == 0) {
                // The placeholder tuple is built on each call rather than stored, and holds id 0
                // and the empty text.
                return new Tuples.FlaggedList<>(0L, emptyText);
            }
            return tags.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.e5, parent, false);
            return new TextViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final VerticalTextView textView = ((TextViewHolder) holder).getTextView();
            // The placeholder cell drops the tag background and uses its own text colour, so it is
            // styled apart from real tags.
            if(tags.size() == 0) {
                textView.setBackground(null);
            } else {
                textView.setBackgroundResource(R.drawable.x7);
            }
            textView.setTextColor(tags.size() == 0 ? ResourceUtils.getColor(textView.getContext(), R.color.b0) : ResourceUtils.getColor(textView.getContext(), R.color.t));

            textView.setText(getTag(position).second);
            textView.setOnClickListener(view1 -> onTagClick(holder, view1));
        }

        private void onTagClick(RecyclerView.ViewHolder holder, View v) {
            if(itemClickListener != null) {
                // The position is read from the holder at click time rather than captured at bind,
                // so it follows later changes in the adapter; section is always 0.
                itemClickListener.onItemClick(v, 0, holder.getAdapterPosition());
            }
        }

        @Override
        public int getItemCount() {
            // One placeholder row is counted when there are no tags.
            if(tags.size() == 0) {
                return 1;
            }
            return tags.size();
        }
    }
}
