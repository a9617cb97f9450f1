/*
 * Topic picker built on TopicSearchFragment. Instead of opening a topic, it returns a name to its
 * caller under the "topic" key, and getTopicFromBundle reads that value back. It swaps in
 * SearchItemAdapter and TopicSearchLoader and runs a search whenever the edit text commits text
 * and when the enter animation starts or ends. For keyboard changes it resizes only the result
 * list. A keyboard offset event returns the typed keyword itself as the result and closes the
 * picker.
 */
package com.solranor.im.mvp.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.solranor.im.R;
import com.solranor.im.holders.FollowUserHolder;
import com.solranor.im.mvp.bean.parser.Topic;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

public class TopicSearchActivity extends TopicSearchFragment implements VerticalTextView.TextListener {

    private static final String TOPIC_KEY = "topic";

    /**
     * Returns null for a null bundle or when no "topic" entry is present; otherwise returns the
     * stored name.
     */
    public static String getTopicFromBundle(Bundle data) {
        if (data == null) {
            return null;
        }
        if (data.containsKey(TOPIC_KEY)) {
            return data.getString(TOPIC_KEY);
        }
        return null;
    }

    @Override
    protected TopicSearchAdapter createAdapter() {
        return new SearchItemAdapter(FollowUserHolder.class, ResourceUtils.getString(R.string.S4), this);
    }

    @Override
    protected SearchContract.SearchPresenter createPresenter() {
        return new TopicSearchLoader(this);
    }

    @Override
    public void onTextCommitted(String text) {
        search();
    }

    @Override
    public void onEditRecycled(VerticalEditText textView) {
        textView.removeTextListener(this);
    }

    @Override
    public boolean onOtherSpaceTouch(MotionEvent event) {
        // Reports every outside touch as handled, whatever its position.
        return true;
    }

    @Override
    public void onTopicClick(Topic topic) {
        // The keyboard panel is closed before the result is sent and the screen finishes;
        // keyboardHelper can be null, so it is checked first.
        if (keyboardHelper != null) {
            keyboardHelper.dismissPanel();
        }
        Bundle result = new Bundle();
        result.putString(TOPIC_KEY, topic.getName());
        sendFragmentResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void applyKeyboardOffset(int offset) {
        // No super call here, so only the result list is sized to the keyboard offset.
        resultList.getLayoutParams().height = offset;
        resultList.requestLayout();
    }

    @Override
    protected void applyKeyboardInset(int inset) {
        resultList.getLayoutParams().height = inset;
        resultList.requestLayout();
    }

    @Override
    public void onKeyboardOffset(int offset) {
        // The keyword is sent as typed, without the trimming that search() applies.
        final String keyword = adapter.getKeyword();
        Bundle result = new Bundle();
        result.putString(TOPIC_KEY, keyword);
        sendFragmentResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void search() {
        // The keyword is trimmed, and unlike UserSearchActivity an empty keyword still goes to
        // onSearch.
        onSearch(trimKeyword(adapter.getKeyword()));
    }

    @Override
    public void onEditBound(VerticalTextAppearanceEditText textView) {
        super.onEditBound(textView);
        // Removing the listener before adding it keeps a rebound view from holding it more than
        // once, whatever addTextListener does with repeats.
        textView.removeTextListener(this);
        textView.addTextListener(this);
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        search();
    }

    @Override
    protected void onEnterAnimationStart() {
        super.onEnterAnimationStart();
        search();
    }
}
