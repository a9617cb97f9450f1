/*
 * An editable vertical text view that recognises #topics and @mentions. Typing a lone # or @ opens
 * a topic or user search screen through the attached fragment, and handleSearchResult inserts the
 * chosen topic or user id. Committed text is re-highlighted by MentionTextUtils, and backspace
 * treats a whole topic or mention as one unit. The search screens open only after setFragment is
 * called, and results are inserted only if the fragment forwards them to handleSearchResult.
 */
package com.solranor.im.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.search.TopicSearchActivity;
import com.solranor.im.mvp.search.UserSearchActivity;
import com.solranor.im.utils.MentionTextUtils;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalTextView;

import java.util.regex.Matcher;

public class TopicVerticalEditText extends VerticalTextAppearanceEditText implements VerticalTextView.TextListener {
    private static final String TOPIC_SYMBOL = "#";
    private static final String MENTION_SYMBOL = "@";

    /**
     * These codes go to startFragmentForResult, and handleSearchResult checks them to tell a topic
     * result from a user result.
     */
    private static final int TOPIC_REQUEST_CODE = 2;
    private static final int USER_REQUEST_CODE = 3;

    private BaseFragment<? extends Lifecycle> fragment;

    public TopicVerticalEditText(Context context) {
        this(context, null);
    }

    public TopicVerticalEditText(Context context, AttributeSet attrs) {
        this(context, attrs, com.solranor.widgets.R.attr.b);
    }

    public TopicVerticalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers itself with the base view so onTextCommitted runs on commits.
        addTextListener(this);
    }

    @Override
    public void replaceSelection(String replacement) {
        super.replaceSelection(replacement);
        // Without an attached, added fragment the symbol is still inserted, but no search screen
        // opens.
        if (fragment == null || !fragment.isAdded())
            return;

        // Only a replacement that is exactly one symbol can open a picker, so the longer strings
        // that handleSearchResult inserts, which contain #, never reopen it.
        if (!(TOPIC_SYMBOL.equals(replacement) || MENTION_SYMBOL.equals(replacement)))
            return;

        //若文本末尾正好是一个已匹配的内容，则不再弹出选择页面
        String text = getText();
        Matcher m = TOPIC_SYMBOL.equals(replacement) ? MentionTextUtils.topicMatcher(text) : MentionTextUtils.mentionMatcher(text);
        // Scans all topic (or mention) matches; if one ends exactly at the end of the text, the
        // symbol just closed it and no picker opens.
        do {
            if (!m.find()) {
                break;
            }
            if (m.end() == text.length()) {
                return;
            }
        } while (true);

        if (TOPIC_SYMBOL.equals(replacement)) {
            fragment.startFragmentForResult(TopicSearchActivity.class, null, TOPIC_REQUEST_CODE);
        } else {
            fragment.startFragmentForResult(UserSearchActivity.class, null, USER_REQUEST_CODE);
        }
    }

    //提交文字时解析内容
    @Override
    public void onTextCommitted(String text) {
        // Rebuilds the whole content from the current editable text with the highlighted spans, so
        // highlighting follows every commit and every setText.
        Editable editable = getEditableText();
        SpannableString spannableString = MentionTextUtils.highlightTopicsAndMentions(getContext(), editable.toString());
        editable.replace(0, editable.length(), spannableString);
    }

    /**
     * Ignores results that are not OK or have no data. A topic is inserted followed by " # ", with
     * a leading space unless the text already ends in one; a user id is followed by a space.
     */
    public void handleSearchResult(int requestCode, int resultCode, Bundle data) {
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        if (requestCode == TOPIC_REQUEST_CODE) {
            String topic = TopicSearchActivity.getTopicFromBundle(data);
            if (topic != null) {
                //文本末尾已有空格时，不再在前面追加空格
                if (getText().endsWith(" ")) {
                    replaceSelection(topic + " " + TOPIC_SYMBOL + " ");
                } else {
                    replaceSelection(" " + topic + " " + TOPIC_SYMBOL + " ");
                }
            }
        } else if (requestCode == USER_REQUEST_CODE) {
            String userId = UserSearchActivity.getUserIdFromBundle(data);
            if (userId != null) {
                replaceSelection(userId + " ");
            }
        }
    }

    @Override
    public void deleteAtCursor() {
        // A selection, a cursor at the start or empty text all use the default delete.
        if (hasSelection()) {
            super.deleteAtCursor();
            return;
        }
        int start = getSelectionStart();
        if (start <= 0) {
            super.deleteAtCursor();
            return;
        }
        String text = getText();
        if (TextUtils.isEmpty(text)) {
            super.deleteAtCursor();
            return;
        }
        // Mentions are checked before topics, and the first match in scan order that the cursor
        // touches decides. Example: for a match spanning 3 to 7 with the cursor at 7, the range
        // 3..7 is selected instead of deleted, so the next delete takes the selection branch; with
        // the cursor at 5, only 4..5 is removed and the cursor moves to 4.
        Matcher m = MentionTextUtils.mentionMatcher(text);
        while (m.find()) {
            int topicStart = m.start();
            int topicEnd = m.end();
            if (topicEnd == start) {
                //删除范围中含有＠id
                selectRange(topicStart, topicEnd);
                return;
            }
            if (start >= topicStart && start < topicEnd) {
                //光标位置在＠id内，向前删除一个字符
                deleteRange(start - 1, start);
                selectRange(start - 1, start - 1);
                return;
            }
        }
        // Applies the same rules to topics once no mention touched the cursor.
        m = MentionTextUtils.topicMatcher(text);
        while (m.find()) {
            int topicStart = m.start();
            int topicEnd = m.end();
            if (topicEnd == start) {
                //删除范围含有'#话题＃'
                selectRange(topicStart, topicEnd);
                return;
            }
            if (start >= topicStart && start < topicEnd) {
                //光标位置在'#话题＃'内，向前删除一个字符
                deleteRange(start - 1, start);
                selectRange(start - 1, start - 1);
                return;
            }
        }
        // The cursor touches no match, so one normal delete runs.
        super.deleteAtCursor();
    }

    public void setFragment(BaseFragment<? extends Lifecycle> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setText(CharSequence text) {
        // Both setText overloads run onTextCommitted afterwards, with null treated as empty, so
        // set text is highlighted like typed text.
        super.setText(text);
        if (text == null) {
            onTextCommitted("");
            return;
        }
        onTextCommitted(text.toString());
    }

    @Override
    public void setText(Spannable text) {
        super.setText(text);
        if (text == null) {
            onTextCommitted("");
            return;
        }
        onTextCommitted(text.toString());
    }
}
