/*
 * Abstract base for list items showing a moment: author name or remark, avatar, text, time, status
 * icon, and like, comment and forward counters. bind stores the scene, ids, detail and account
 * brief map in fields, then runs the bind* steps; each step returns early when the detail or the
 * brief map is null. The counter controls are disabled in the constructor, so user input reaches
 * MomentItemListener only through item, avatar, text and span clicks and a long press on the text.
 * getExposureInfo returns the stored detail and scene for exposure tracking.
 */
package com.solranor.im.holders;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.LongSparseArray;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.manager.ExposureTracker;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

import kotlin.Pair;

public abstract class MomentViewHolder extends RecyclerView.ViewHolder
        implements VerticalTextView.SpanClickListener, ExposureTracker.ExposureHolder {

    private ImageButton avatarButton;
    public final VerticalTextView contentText;
    private VerticalTextView timeText;
    private VerticalTextView nameText;
    private ImageView nameIcon;
    private ImageView statusIcon;

    private ViewGroup likeContainer;
    private VerticalTextView likeCountText;
    private ImageButton likeButton;
    private ImageButton commentButton;
    private ViewGroup forwardContainer;
    private VerticalTextView forwardCountText;
    private ViewGroup commentContainer;
    private VerticalTextView commentCountText;
    private ImageButton moreButton;

    /**
     * These fields are written only by bind and read by the click handlers and bind* steps; before
     * the first bind they are null.
     */
    private Long momentId;
    private MomentActionManager.Scene momentSource;
    protected MomentDetailParser momentDetail;
    private LongSparseArray<AccountBriefParser> accountBriefs;
    private String remark;

    /**
     * May be null; each handler checks it before calling, so events are dropped while it is unset.
     */
    protected MomentItemListener listener;

    public MomentViewHolder(View itemView) {
        super(itemView);

        avatarButton = itemView.findViewById(R.id.z4);
        contentText = itemView.findViewById(R.id.Rc);
        timeText = itemView.findViewById(R.id.Kc);
        nameText = itemView.findViewById(R.id.Oc);
        nameIcon = itemView.findViewById(R.id.B4);
        statusIcon = itemView.findViewById(R.id.H4);

        contentText.setMaxLine(6);

        likeContainer = itemView.findViewById(R.id.p5);
        likeCountText = itemView.findViewById(R.id.Dc);
        likeButton = itemView.findViewById(R.id.t4);
        commentButton = itemView.findViewById(R.id.f4);
        forwardContainer = itemView.findViewById(R.id.l5);
        forwardCountText = itemView.findViewById(R.id.oc);
        commentContainer = itemView.findViewById(R.id.n5);
        commentCountText = itemView.findViewById(R.id.yc);
        moreButton = itemView.findViewById(R.id.n4);

        // Counter texts are sized to fit the widest displayed value
        float counterTextLength = likeCountText.getTextPaint().measureText("01234+");
        ViewGroup.LayoutParams layoutParams = likeCountText.getLayoutParams();
        layoutParams.height = (int) counterTextLength;
        forwardCountText.getLayoutParams().height = (int) counterTextLength;
        commentCountText.getLayoutParams().height = (int) counterTextLength;
        // requestLayout is needed because the height was changed on existing layout params, which
        // the views do not pick up by themselves.
        likeCountText.requestLayout();
        forwardCountText.requestLayout();
        commentCountText.requestLayout();

        itemView.findViewById(R.id.Fc).setVisibility(View.GONE);
        itemView.findViewById(R.id.m7).setVisibility(View.GONE);

        // Comment, like and forward controls are disabled here, and the containers are also made
        // non-clickable; nothing in this class enables them again, so they show counts but take no
        // action.
        commentContainer.setEnabled(false);
        commentContainer.setClickable(false);
        commentCountText.setEnabled(false);
        moreButton.setEnabled(false);

        likeContainer.setEnabled(false);
        likeContainer.setClickable(false);
        likeCountText.setEnabled(false);
        likeButton.setEnabled(false);

        forwardContainer.setEnabled(false);
        forwardContainer.setClickable(false);
        forwardCountText.setEnabled(false);
        commentButton.setEnabled(false);

        // A tap anywhere on the item reports onMomentClick, even before bind, in which case the id
        // and detail passed are null.
        itemView.setOnClickListener(this::onRootClick);
    }

    /**
     * Sets the time text, then picks the status icon: status 0 gets one icon, 1 to 3 a second, and
     * any other value a third. With no signed-in account the icon image is left as it was and made
     * non-clickable and disabled.
     */
    private void bindStatus() {
        if (isDataMissing()) {
            return;
        }

        timeText.setText(TimeFormatter.formatDefault(momentDetail.getTimestamp()));

        Account account = AccountManager.getInstance().getAccount();
        if (account == null) {
            statusIcon.setOnClickListener(null);
            statusIcon.setClickable(false);
            statusIcon.setEnabled(false);
            return;
        }

        switch (momentDetail.getStatus()) {
            case 0:
                statusIcon.setImageResource(R.drawable.C2);
                break;
            case 1:
            case 2:
            case 3:
                statusIcon.setImageResource(R.drawable.D2);
                break;
            default:
                statusIcon.setImageResource(R.drawable.F2);
        }
    }

    /**
     * Caps the counter text: 99999 prints as "99999", and 100000 or more prints as "99999+".
     */
    private String formatCount(int count) {
        if (count > 99999) {
            return "99999+";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Shared guard for bind and every bind* step; the id and remark are allowed to be null.
     */
    private boolean isDataMissing() {
        return momentDetail == null || accountBriefs == null;
    }

    private void onRootClick(View view) {
        if (listener != null) {
            listener.onMomentClick(momentId, momentDetail);
        }
    }

    /**
     * Looks up the author by the detail's parent id. A missing brief throws in debuggable builds
     * and is ignored otherwise.
     */
    private void onAvatarClick(View view) {
        long accountId = momentDetail.getParentId();
        AccountBriefParser accountBriefParser = accountBriefs.get(accountId);
        if (accountBriefParser == null) {
            if (DebugUtils.isAppDebuggable()) {
                throw new NullPointerException("accountBriefParser is null");
            }
            return;
        }

        if (listener != null) {
            listener.onAvatarClick(momentId, accountBriefParser, momentDetail);
        }
    }

    /**
     * A long press on the text gives haptic feedback and is reported as onLikeClick, not as a
     * click.
     */
    private void onContentLongPress(VerticalTextView view, int x, int y) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (listener != null) {
            listener.onLikeClick(momentDetail);
        }
    }

    /**
     * Unlike onRootClick, this calls the listener only once a detail has been bound.
     */
    private void onContentClick(View view) {
        if (momentDetail != null && listener != null) {
            listener.onMomentClick(momentId, momentDetail);
        }
    }

    private void bindAvatar() {
        if (isDataMissing()) {
            return;
        }

        // The listener is attached on each bind rather than in the constructor, so the avatar does
        // nothing until data is present.
        avatarButton.setOnClickListener(this::onAvatarClick);
    }

    /**
     * Chooses the name line. With no id (null or 0) and an empty remark, the whole line is hidden.
     * A non-empty remark is shown as is, with the icon hidden. Otherwise the brief for momentId is
     * looked up, and its cached name is formatted into a string resource with the icon shown. For
     * example, id 0 with a non-empty remark shows the remark, and id 0 with an empty remark hides
     * the line.
     */
    private void bindRemark() {
        if (isDataMissing()) {
            return;
        }

        if ((momentId == null || momentId.equals(0L)) && TextUtils.isEmpty(remark)) {
            ViewUtils2.setVisibility((View) nameText.getParent(), View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(remark)) {
            nameText.setText(remark);
            ViewUtils2.setVisibility(nameIcon, View.GONE);
        } else {
            AccountBriefParser accountBriefParser = accountBriefs.get(momentId);
            if (accountBriefParser == null) {
                if (DebugUtils.isAppDebuggable()) {
                    throw new NullPointerException("accountBriefParser is null");
                }
                return;
            }
            String name = AccountNameCache.getInstance().getNameFromBrief(accountBriefParser);

            nameText.setText(nameIcon.getContext().getString(R.string.q6, name));
            ViewUtils2.setVisibility(nameIcon, View.VISIBLE);
        }
        ViewUtils2.setVisibility((View) nameText.getParent(), View.VISIBLE);
    }

    @CallSuper
    public void bind(@NonNull MomentActionManager.Scene scene,
                     @NonNull Fragment fragment,
                     @Nullable Long momentId,
                     @Nullable String remark,
                     @NonNull MomentDetailParser momentDetail,
                     @NonNull LongSparseArray<AccountBriefParser> accountBriefs,
                     @Nullable CustomLocationParser customLocationParser,
                     @Nullable MomentForwardParser momentForwardParser) {
        // All fields are stored before the null check, so a failed check still replaces the old
        // detail, and the click handlers see the new values.
        momentSource = scene;
        this.momentId = momentId;
        this.momentDetail = momentDetail;
        this.accountBriefs = accountBriefs;
        this.remark = remark;

        // The arguments are annotated non-null but still checked: debuggable builds throw, and
        // other builds leave the views as they were.
        if (isDataMissing()) {
            if (DebugUtils.isAppDebuggable()) {
                throw new NullPointerException("moment, momentDetail, accounts, friends and follows not allow null");
            }
            return;
        }

        // Each step rechecks isDataMissing. The count steps are public, so they can be rerun alone
        // after bind to refresh one counter.
        bindRemark();
        bindAvatar();
        bindContent();
        bindStatus();
        bindCommentCount();
        bindLikeCount();
        bindForwardCount();
    }

    /**
     * Can be set before or after bind, since the listener is only read when an event fires.
     */
    public void setListener(MomentItemListener listener) {
        this.listener = listener;
    }

    /**
     * Of these callbacks, this class itself calls only onMomentSpanClick, onAvatarClick,
     * onMomentClick and onLikeClick.
     */
    public interface MomentItemListener extends VerticalTextView.SpanClickListener {

        void onMomentSpanClick(MomentDetailParser momentDetail,
                               ClickableSpan textSpan,
                               boolean selected);

        void onAvatarClick(Long momentId,
                           AccountBriefParser ownerAccount,
                           MomentDetailParser momentDetail);

        void onMomentClick(Long momentId, MomentDetailParser momentDetail);

        void onMomentEdit(MomentDetailParser momentDetail);

        void onMomentDelete(MomentDetailParser momentDetail);

        void onLikeClick(MomentDetailParser momentDetail);

        void onCommentClick(int position, MomentDetailParser momentDetail);

        void onForwardClick(int position, MomentDetailParser momentDetail);

        void onImageClick(int imageIndex,
                          int position,
                          MomentDetailParser momentDetail);

        void onForwardDetailClick(MomentDetailParser momentDetail,
                                  Long momentOwner,
                                  MomentForwardParser momentForwardParser);

        void onMoreClick(int imageIndex,
                         int position,
                         MomentDetailParser momentDetail);
    }

    /**
     * Spans in contentText report here because bindContent registers this holder; the click is
     * forwarded with the current detail once one is bound.
     */
    @Override
    public void onSpanClick(VerticalTextView view, ClickableSpan textSpan, boolean selected) {
        if (momentDetail != null && listener != null) {
            listener.onMomentSpanClick(momentDetail, textSpan, selected);
        }
    }

    /**
     * Before the first bind, both values in the pair are null.
     */
    @NonNull
    @Override
    public Pair<MomentDetailParser, MomentActionManager.Scene> getExposureInfo() {
        return new Pair<>(momentDetail, momentSource);
    }

    public MomentDetailParser getMomentDetail() {
        return momentDetail;
    }

    /**
     * Hides the forward counter in three cases: the moment has status 4, the author's brief
     * (looked up by parent id) is missing, or the status is 1, the author is not the signed-in
     * account and the author's role lacks bit 1 or bit 2. For example, under status 1 role 3 shows
     * the counter, while role 1 or 2 hides it. With no signed-in account nothing is changed.
     */
    public void bindForwardCount() {
        if (isDataMissing()) {
            return;
        }

        Account account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return;
        }

        AccountBriefParser accountBriefParser = accountBriefs.get(momentDetail.getParentId());
        if (momentDetail.getStatus() == 4
                || accountBriefParser == null
                || (momentDetail.getStatus() == 1 &&
                    accountBriefParser.getAccountId() != account.getAccountID() &&
                    ((accountBriefParser.getRole() & 1) == 0 ||
                    (accountBriefParser.getRole() & 2) == 0))) {
            ViewUtils2.setVisibilityAll(View.GONE, forwardContainer);
        } else {
            ViewUtils2.setVisibilityAll(View.VISIBLE, forwardContainer);
            forwardCountText.setText(formatCount(momentDetail.getForwardCount()));
        }
    }

    /**
     * Shown only for status 0 with comments allowed; the selected state follows isCommented.
     */
    public void bindCommentCount() {
        if (isDataMissing()) {
            return;
        }

        if (momentDetail.getStatus() != 0
                || !momentDetail.isAllowComment()) {
            ViewUtils2.setVisibilityAll(View.GONE, commentContainer);
        } else {
            ViewUtils2.setVisibilityAll(View.VISIBLE, commentContainer);
            commentCountText.setText(formatCount(momentDetail.getCommentCount()));
            commentContainer.setSelected(momentDetail.isCommented());
        }
    }

    /**
     * Uses the same visibility rule as bindForwardCount, applied to the like counter, whose
     * selected state follows isLiked.
     */
    public void bindLikeCount() {
        if (isDataMissing()) {
            return;
        }

        Account account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return;
        }

        AccountBriefParser accountBriefParser = accountBriefs.get(momentDetail.getParentId());
        if (momentDetail.getStatus() == 4
                || accountBriefParser == null
                || (momentDetail.getStatus() == 1 &&
                    accountBriefParser.getAccountId() != account.getAccountID() &&
                    ((accountBriefParser.getRole() & 1) == 0 ||
                    (accountBriefParser.getRole() & 2) == 0))) {
            ViewUtils2.setVisibilityAll(View.GONE, likeContainer);
        } else {
            ViewUtils2.setVisibilityAll(View.VISIBLE, likeContainer);
            likeCountText.setText(formatCount(momentDetail.getLikeCount()));
            likeContainer.setSelected(momentDetail.isLiked());
        }
    }

    /**
     * Lays out and fills the text. With empty text, the view takes the full dimension width with
     * no margins. Otherwise it wraps its content, with a start margin of that width less 4 dp and
     * an end margin of the full width, except in a DividerHolder, where the end margin is 0. For
     * example, with a 100 px dimension and 4 dp = 12 px, the start margin is 88 px.
     */
    public void bindContent() {
        if (isDataMissing()) {
            return;
        }

        if (momentDetail.getContent() != null) {
            String text = momentDetail.getContent().getText();
            int max = ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.q0);
            int margin = max - DensityUtils.dp2px(ZugaIM.getInstance(), 4.0F);
            if (TextUtils.isEmpty(text)) {
                contentText.getLayoutParams().width = max;

                ((ViewGroup.MarginLayoutParams) contentText.getLayoutParams()).setMarginStart(0);
                ((ViewGroup.MarginLayoutParams) contentText.getLayoutParams()).setMarginEnd(0);
            } else {
                ((ViewGroup.MarginLayoutParams) contentText.getLayoutParams()).setMarginStart(margin);

                if (this instanceof DividerHolder) {
                    ((ViewGroup.MarginLayoutParams) contentText.getLayoutParams()).setMarginEnd(0);
                } else {
                    ((ViewGroup.MarginLayoutParams) contentText.getLayoutParams()).setMarginEnd(max);
                }
                contentText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            contentText.setText(text);


            // Listeners are set again on every bind, replacing those from the previously bound
            // moment.
            contentText.setSpanClickListener(this);
            contentText.setLongPressListener(this::onContentLongPress);
            contentText.setOnClickListener(this::onContentClick);
        } else if (DebugUtils.isAppDebuggable()) {
            throw new NullPointerException("momentDetail.getContent() is null");
        }
    }
}
