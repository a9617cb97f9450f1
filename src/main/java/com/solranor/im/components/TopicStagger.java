package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.mvp.bean.parser.Topic;
import com.solranor.im.mvp.search.TopicSearchAdapter.OnTopicClickListener;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older topic screens' horizontal list of topic names; a tap hands the topic to the listener.
 */
public class TopicStagger extends FrameLayout {
    private final List<Topic> topics = new ArrayList<>();
    private final TopicAdapter adapter = new TopicAdapter();
    private OnTopicClickListener listener;

    public TopicStagger(Context context) {
        this(context, null);
    }

    public TopicStagger(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.i4, this, true);
        ((RecyclerView) findViewById(R.id.platform_list)).setAdapter(adapter);
    }

    public void setListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    public void addTopics(Topic[] more) {
        topics.addAll(Arrays.asList(more));
        adapter.notifyDataSetChanged();
    }

    public void clear() {
        topics.clear();
        adapter.notifyDataSetChanged();
    }

    private class TopicAdapter extends HorizontalListAdapter {
        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public long getItemId(int position) {
            return topics.get(position).getId();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((VerticalTextView) holder.itemView.findViewById(R.id.x0)).setText(topics.get(position).getName());
            holder.itemView.setOnClickListener(view -> {
                int at = holder.getAdapterPosition();
                if (listener != null && at != RecyclerView.NO_POSITION) {
                    listener.onTopicClick(topics.get(at));
                }
            });
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f4, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }
}
