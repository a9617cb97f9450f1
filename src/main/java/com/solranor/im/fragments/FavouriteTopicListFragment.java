/*
 * Shows the topics the user follows in a staggered topic view and opens a topic's list screen when
 * one is tapped. onCreateView binds the view, registers the fragment as its click listener and
 * requests hot topics. The reply's "follow" array is turned into Topic objects with id and name,
 * and they are handed to the view in one call.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.request.HotTopicsRequest;
import com.solranor.im.activities.TopicListActivity;
import com.solranor.im.components.TopicStagger;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.bean.parser.Topic;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.mvp.search.TopicSearchAdapter.OnTopicClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteTopicListFragment extends Fragment implements OnTopicClickListener {
    TopicStagger topicList;

    private void loadTopics() {
        new HotTopicsRequest().setOptions(false, true).setCallback(new JsonCallback() {
            @Override
            protected void onMessage(String error) {
            }

            @Override
            public void onJson(JSONObject obj) {
                try {
                    JSONArray topics = obj.getJSONArray("follow");
                    // The array is sized from the reply, so an empty "follow" list adds nothing. A
                    // malformed entry throws before addTopics, so no topics from that reply are
                    // added.
                    Topic[] ts = new Topic[topics.length()];
                    for (int i = 0; i < topics.length(); i++) {
                        Topic t = new Topic();
                        t.setId(topics.getJSONObject(i).getInt("id"));
                        t.setName(topics.getJSONObject(i).getString("name"));
                        ts[i] = t;
                    }
                    topicList.addTopics(ts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }

    @Override
    public void onTopicClick(Topic topic) {
        Bundle data = new Bundle();
        // The id is narrowed to int for the "topic_id" extra; ids beyond int range would wrap.
        data.putInt("topic_id", (int) topic.getId());
        ActivityLauncher.launchActivity(getActivity(), TopicListActivity.class, false, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favourite_topic_list_layout, container, false);
        topicList = (TopicStagger) v.findViewById(R.id.favourite_topic_list);
        topicList.setListener(this);
        loadTopics();


        return v;
    }

}
