/*
 * Lets the user search topics by keyword typed through a parent KeyboardFragment, showing hot
 * topics until the first edit. onCreateView sets up the input and the TopicStagger, registers this
 * fragment with the keyboard and requests the hot topics. Each input change clears the list and,
 * for non-empty text, sends a TopicSearchRequest whose reply is tagged with searchGeneration so
 * only the newest one is shown. Tapping a topic opens TopicListActivity with its id and name.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.request.HotTopicsRequest;
import com.solranor.im.request.TopicSearchRequest;
import com.solranor.im.activities.TopicListActivity;
import com.solranor.im.components.InputCallback;
import com.solranor.im.components.TopicStagger;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.bean.parser.Topic;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.mvp.search.TopicSearchAdapter.OnTopicClickListener;
import com.solranor.widgets.VerticalEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTopicFragment extends Fragment implements OnTopicClickListener, InputCallback,
        InputHandler {


    TopicStagger topicList;
    private VerticalEditText searchInput;
    /**
     * Raised on every input change, and each search callback keeps the value it started with. For
     * example, typing "a" then "ab" sends requests 1 and 2, and a late reply to 1 finds 1 != 2 and
     * is dropped.
     */
    private int searchGeneration;

    private void loadHotTopics() {
        HotTopicsRequest request = new HotTopicsRequest()
                .setOptions(true, true)
                .setCallback(new JsonCallback() {

                    @Override
                    public void onJson(JSONObject response) {
                        // The hot topics reply is not compared with searchGeneration, so it adds
                        // to whatever the list holds when it arrives.
                        try {
                            JSONArray result = response.getJSONArray("hot");
                            // Every entry needs an int "id" and a string "name". One bad entry
                            // throws before addTopics, so none of the batch is shown.
                            Topic[] topics = new Topic[result.length()];
                            for (int i = 0; i < result.length(); i++) {
                                Topic topic = new Topic();
                                topic.setId(result.getJSONObject(i).getInt("id"));
                                topic.setName(result.getJSONObject(i).getString("name"));
                                topics[i] = topic;
                            }

                            topicList.addTopics(topics);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onMessage(String errorMessage) {
                    }
                });
        request.send();
    }

    @Override
    public void onTopicClick(Topic topic) {
        Bundle data = new Bundle();
        // Narrowing back to int matches the getInt used when the id was parsed.
        data.putInt("topic_id", (int) topic.getId());
        data.putString("topic_name", topic.getName());

        ActivityLauncher.navigate(getActivity(), TopicListActivity.class, false, data);
    }

    /**
     * The list is cleared on every change; with empty input nothing reloads, so the hot topics
     * stay gone. Responses to earlier keystrokes are not cancelled but are ignored once a newer
     * change has arrived.
     */
    @Override
    public void onInputChanged(int charsLeft) {
        // Incrementing before anything else makes any reply already in flight outdated from this
        // point on.
        final int generation = ++searchGeneration;
        topicList.clear();
        if (!TextUtils.isEmpty(searchInput.getText())) {
            TopicSearchRequest request = new TopicSearchRequest()
                    .setKeyword(searchInput.getText().toString())
                    .setCallback(new JsonCallback() {

                        @Override
                        public void onJson(JSONObject response) {
                            if (generation != searchGeneration) {
                                return;
                            }
                            try {
                                // Parsed the same way as the hot topics, so one bad entry drops
                                // the whole batch.
                                JSONArray result = response.getJSONArray("topics");
                                Topic[] topics = new Topic[result.length()];
                                for (int i = 0; i < result.length(); i++) {
                                    Topic topic = new Topic();
                                    topic.setId(result.getJSONObject(i).getInt("id"));
                                    topic.setName(result.getJSONObject(i).getString("name"));
                                    topics[i] = topic;
                                }

                                topicList.addTopics(topics);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        protected void onMessage(String errorMessage) {
                        }
                    });

            request.send();
        }
    }

    @Override
    public void bindInput() {
        // The parent must be a KeyboardFragment, or the cast throws. Keystrokes then reach
        // onInputChanged through setInputCallback.
        KeyboardFragment keyboard = (KeyboardFragment) getParentFragment();
        keyboard.setInputView(searchInput);
        keyboard.setInputCallback(this);
    }

    @Override
    public boolean isInputEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_topic_layout, container, false);

        searchInput = (VerticalEditText) view.findViewById(R.id.edit_text);
        searchInput.setMode(2);

        topicList = (TopicStagger) view.findViewById(R.id.topic_name_list);
        topicList.setListener(this);

        // Arguments are optional, and a missing or zero "max" leaves the input's own limit in
        // place.
        Bundle args = getArguments();
        if (args != null) {
            int maxChar = args.getInt("max");
            if (maxChar != 0) {
                searchInput.setMaxChar(maxChar);
            }
        }

        searchInput.setVisibility(View.VISIBLE);

        // Called after searchInput is found, since the keyboard is handed that view. Hot topics
        // load last, once topicList is set.
        bindInput();
        loadHotTopics();

        return view;
    }

}
