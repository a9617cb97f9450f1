/*
 * Shows a moment's three action counters, each with its own divider logic, and routes taps to a
 * single listener. bind stores the moment and then refreshes comments, likes and forwards in turn;
 * each bind method can also be called alone to refresh one counter, but all of them return early
 * until a moment has been bound. Visibility depends on the moment's status and type and, for likes
 * and forwards, on whether an account is signed in.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

/**
 * Basic interactions with a moment.
 * <p>
 *     Likes, comments, and forwards.
 * </p>
 */
public class MomentActionsHolder extends RecyclerView.ViewHolder {
    /**
     * The moment last passed to bind; it is null until then, and the bind methods check it first.
     */
    private MomentDetailParser moment;

    private final VerticalTextView likesView;
    private final VerticalTextView commentsView;
    private final VerticalTextView forwardView;

    private final View commentsDivider;
    private final View forwardDivider;

    /**
     * Receives the three action taps; it may be null, in which case taps do nothing.
     */
    private MomentActionListener actionListener;

    /**
     * Private, so holders are built only through create, which inflates the matching layout.
     */
    private MomentActionsHolder(View itemView) {
        super(itemView);
        commentsView = itemView.findViewById(R.id.yc);
        forwardView = itemView.findViewById(R.id.Dc);
        likesView = itemView.findViewById(R.id.oc);

        commentsDivider = itemView.findViewById(R.id.o4);
        forwardDivider = itemView.findViewById(R.id.u4);
    }

    public static MomentActionsHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.P, parent, false);
        return new MomentActionsHolder(root);
    }

    private boolean hasNoMoment() {
        return (moment == null);
    }

    private void onLikesClick(View view) {
        if (actionListener != null) actionListener.onLikesClick();
    }

    private void onCommentsClick(View view) {
        if (actionListener != null) actionListener.onCommentsClick();
    }

    private void onForwardClick(View view) {
        if (actionListener != null) actionListener.onForwardClick();
    }

    /**
     * The click listener is attached before the account check, so it is set even when the counters
     * are left untouched for a signed-out user.
     */
    public void bindLikes() {
        if (hasNoMoment()) return;
        likesView.setOnClickListener(this::onLikesClick);
        if (AccountManager.getInstance().getAccount() == null) return;

        // Status 4 hides the counter entirely and leaves its text unchanged.
        if (moment.getStatus() == 4) {
            ViewUtils2.setVisibilityAll(View.GONE, likesView);
            return;
        }

        ViewUtils2.setVisibilityAll(View.VISIBLE, likesView);
        int likeCount = moment.getCommentCount();
        likesView.setText(likesView.getContext().getString(R.string.t4, likeCount));
        likesView.setSelected(true);
        likesView.setEnabled(true);
        likesView.setClickable(false);
    }

    public void bindComments() {
        if (hasNoMoment()) return;
        commentsView.setOnClickListener(this::onCommentsClick);

        // A status other than 0, or a moment of type 2, hides both the counter and its divider
        // with GONE, so they take no space.
        if (moment.getStatus() != 0 || moment.getType() == 2) {
            ViewUtils2.setVisibilityAll(View.GONE, commentsView, commentsDivider);
        } else {
            ViewUtils2.setVisibilityAll(View.VISIBLE, commentsView);
            int commentCount = moment.getForwardCount();
            commentsView.setText(commentsView.getContext().getString(R.string.u4, commentCount));
            commentsView.setClickable(commentCount > 0);
            commentsView.setEnabled(commentCount > 0);

            // With a zero count the divider turns INVISIBLE, keeping its space, and the listener
            // set above is removed; for example, a count of 3 shows the divider and keeps taps
            // enabled.
            if (commentCount > 0) {
                ViewUtils2.setVisibility(commentsDivider, View.VISIBLE);
            } else {
                ViewUtils2.setVisibility(commentsDivider, View.INVISIBLE);
                commentsView.setOnClickListener(null);
            }
        }
    }

    /**
     * With no moment or no signed-in account, this returns before touching anything, leaving the
     * view as a previous bind left it.
     */
    public void bindForwards() {
        if (hasNoMoment() ||
                AccountManager.getInstance().getAccount() == null) return;

        if (moment.getStatus() == 4) {
            ViewUtils2.setVisibilityAll(View.GONE, forwardView);
            return;
        }

        ViewUtils2.setVisibilityAll(View.VISIBLE, forwardView);
        int forwardCount = moment.getLikeCount();
        forwardView.setText(forwardView.getContext().getString(R.string.v4, forwardCount));

        // Only a positive count gets a listener and a visible divider; at 0 the listener is
        // cleared and the divider keeps its space as INVISIBLE.
        boolean clickable = forwardCount > 0;
        if (clickable) {
            forwardView.setOnClickListener(this::onForwardClick);
            ViewUtils2.setVisibility(forwardDivider, View.VISIBLE);
        } else {
            forwardView.setOnClickListener(null);
            ViewUtils2.setVisibility(forwardDivider, View.INVISIBLE);
        }

        forwardView.setClickable(clickable);
    }

    /**
     * Each call replaces the stored moment before the three refreshes run, so they all read the
     * same moment.
     */
    public void bind(MomentDetailParser parser) {
        this.moment = parser;
        bindComments();
        bindLikes();
        bindForwards();
    }

    public void setActionListener(MomentActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Taps carry no data, so the implementer has to know which moment this holder is showing.
     */
    public interface MomentActionListener {
        void onLikesClick();
        void onCommentsClick();
        void onForwardClick();
    }
}
