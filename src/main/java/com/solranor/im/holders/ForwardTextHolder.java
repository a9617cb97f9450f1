/*
 * Builds the forwarded text as an "@" mention of the forwarded author followed by the forward's
 * body, with the mention colored. bind stores the forward, the author brief and the mode, then
 * renders once. updateForwardText can be called again to rebuild the text from the stored data,
 * re-reading the name from AccountNameCache each time.
 */
package com.solranor.im.holders;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.AccountDetailActivity;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

public abstract class ForwardTextHolder extends RecyclerView.ViewHolder {
    private MomentForwardParser forwardParser;
    private AccountBriefParser accountBrief;
    private int mode;

    public ForwardTextHolder(@NonNull View itemView) {
        super(itemView);
    }

    protected abstract VerticalTextView getTextView();

    @CallSuper
    public void bind(@NonNull Fragment fragment, @NonNull MomentForwardParser forwardParser, @NonNull AccountBriefParser accountBrief, @AccountDetailActivity.AccountDetailSourceType int mode) {
        this.forwardParser = forwardParser;
        this.accountBrief = accountBrief;
        this.mode = mode;
        getTextView().setCheckLink(false);

        updateForwardText();
    }

    public void updateForwardText() {
        // Does nothing until bind has supplied both values.
        if (forwardParser != null && accountBrief != null) {
            // getContent() is dereferenced without a check; only the text it returns may be null.
            String body = forwardParser.getContent().getText();
            // A non-empty body goes on its own line after the mention. For name "ann" and body
            // "hi" the text is "@ann\nhi", while a null or empty body gives just "@ann".
            if (TextUtils.isEmpty(body)) {
                body = "";
            } else {
                body = "\n" + body;
            }

            String mention = "@" + AccountNameCache.getInstance().getNameFromBrief(accountBrief);

            final Spannable spannable = new SpannableStringBuilder(mention + body);
            // Only the "@name" prefix is colored, covering characters 0 to the end of mention.
            spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(getTextView().getContext(), R.color.T)), 0, mention.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getTextView().setText(spannable);
        }
    }
}
