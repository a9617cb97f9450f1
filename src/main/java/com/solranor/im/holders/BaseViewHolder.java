/*
 * Binds one moment card in a RecyclerView list. bind stores the moment, the account-brief map, an
 * optional location and the name-row inputs, then runs the section binders in a fixed order: name
 * row, publisher, follow button, content text, time/status/reason meta, and the share, like and
 * comment actions. Those fields are shared state read by every binder and click handler, and each
 * binder returns untouched while isUnbound reports missing data. Taps on the avatar, publisher,
 * location, status icon, card and action buttons are forwarded with the current moment to the
 * MomentActionListener given through setCallback. Screen options (showActions, expandable,
 * contentFolded) are read during bind, so they must be set before it, and applyDefaults resets
 * them for a recycled holder.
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

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.manager.ExposureTracker;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ViewUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

import kotlin.Pair;

/**
 * Abstract base for moment card holders; subclasses add their own media views and must call
 * super.bind. The holder is the span-click listener for the content and publisher text, the click
 * listener for the expand button, and an exposure holder that reports the bound moment and scene.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements VerticalTextView.SpanClickListener,
        View.OnClickListener,
        ExposureTracker.ExposureHolder {

    /**
     * Number of lines shown while long content is collapsed; both updateContentLines and the
     * expand toggle in onClick use it.
     */
    private static final int collapsedLineCount = 6;
    private static final int avatarSize = DensityUtils.dpToPx(ZugaIM.getInstance(), 22F);

    private final ImageView nameIcon;
    private final VerticalTextView nameView;
    private final BorderImageView avatar;
    private final VerticalTextView publisherText;
    private final View followButton;
    private final ImageButton chatButton;

    private final VerticalTextView contentView;

    private final VerticalTextView expandButton;

    private final VerticalTextView timeText;

    private final View locationContainer;
    private final VerticalTextView locationText;

    private final ImageView statusIcon;
    private final VerticalTextView locationLabel;
    private final View locationLayout;

    private final ViewGroup likeLayout;
    private final VerticalTextView likeCount;
    private final ImageButton likeIcon;

    private final ViewGroup commentLayout;
    private final VerticalTextView commentCount;
    private final ImageButton commentIcon;

    private final ViewGroup shareLayout;
    private final VerticalTextView shareCount;
    private final ImageButton shareIcon;

    /**
     * Scene passed to bind; it is only read back through getExposureInfo.
     */
    private MomentActionManager.Scene moment;
    protected MomentDetailListener.MomentActionListener callback;

    /**
     * Package-private so subclasses and same-package code can read the bound moment; null until
     * the first bind.
     */
    MomentDetailParser momentDetail;
    private CustomLocationParser location;

    /**
     * Account briefs keyed by account id. The moment's parent id selects the publisher brief for
     * the publisher row and action rules, while publisherId selects the brief for the name row.
     */
    private LongSparseArray<AccountBriefParser> accountBriefs;

    /**
     * A non-empty contentText takes precedence over publisherId in the name row; publisherId is a
     * separate value from the moment's parent id.
     */
    private String contentText;
    private Long publisherId;

    /**
     * Per-screen options set before bind: showActions hides the action counts, contentFolded hides
     * the name row, and expandable turns the long-text collapse logic on or off.
     */
    private boolean showActions = true;
    private final int spacingPx = DensityUtils.dpToPx(ZugaIM.getInstance(), 5F);
    private boolean contentFolded = false;
    private boolean expandable = true;

    public BaseViewHolder(View itemView) {
        super(itemView);
        nameIcon = itemView.findViewById(R.id.B4);
        nameView = itemView.findViewById(R.id.Oc);
        avatar = itemView.findViewById(R.id.F4);
        publisherText = itemView.findViewById(R.id.Lc);
        followButton = itemView.findViewById(R.id.vc);
        chatButton = itemView.findViewById(R.id.z4);

        contentView = itemView.findViewById(R.id.Rc);
        expandButton = itemView.findViewById(R.id.nc);

        timeText = itemView.findViewById(R.id.Kc);

        locationContainer = itemView.findViewById(R.id.l7);
        locationText = itemView.findViewById(R.id.Bc);

        statusIcon = itemView.findViewById(R.id.H4);
        locationLabel = itemView.findViewById(R.id.Fc);
        locationLayout = itemView.findViewById(R.id.m7);

        likeLayout = itemView.findViewById(R.id.p5);
        likeCount = itemView.findViewById(R.id.Dc);
        likeIcon = itemView.findViewById(R.id.t4);

        commentIcon = itemView.findViewById(R.id.f4);
        commentLayout = itemView.findViewById(R.id.l5);
        commentCount = itemView.findViewById(R.id.oc);

        shareLayout = itemView.findViewById(R.id.n5);
        shareCount = itemView.findViewById(R.id.yc);

        shareIcon = itemView.findViewById(R.id.n4);

        // The size measured on likeCount becomes the height of all three count views, so the three
        // action counters share one fixed size; the requestLayout calls make the new heights take
        // effect.
        int like = ViewUtils.measureMaxCountWidth(likeCount);

        likeCount.getLayoutParams().height = like;
        commentCount.getLayoutParams().height = like;
        shareCount.getLayoutParams().height = like;

        likeCount.requestLayout();
        commentCount.requestLayout();
        shareCount.requestLayout();

        // The holder handles expand-button clicks itself in onClick; a tap anywhere else on the
        // card goes through onItemClick.
        expandButton.setOnClickListener(this);

        itemView.setOnClickListener(v -> onItemClick(v));
    }

    /**
     * Follow-button tap; forwards the publisher brief captured at bind time to onAccountClick.
     */
    private void onFollowClick(AccountBriefParser accountBriefParser, View v) {
        if (callback != null) callback.onAccountClick(accountBriefParser, momentDetail);
    }

    private void onShareClick(View v) {
        if (callback != null) callback.onMenuClick(v, getAdapterPosition(), momentDetail);
    }

    /**
     * Avatar tap; forwards the brief captured in bindPublisher to onAccountLongClick.
     */
    private void onPublisherAvatarClick(AccountBriefParser briefParser, View v) {
        if (callback != null) callback.onAccountLongClick(briefParser, momentDetail);
    }

    /**
     * Chat-button tap. The brief is looked up again by the moment's parent id; a debuggable build
     * throws when it is missing, and other builds ignore the tap.
     */
    private void onPublisherClick(View v) {
        long accountId = momentDetail.getParentId();

        AccountBriefParser accountBriefParser = accountBriefs.get(accountId);
        if (accountBriefParser == null) {
            if (DebugUtils.isAppDebuggable()) {
                throw new NullPointerException("accountBriefParser is null");
            }
            return;
        }
        if (callback != null) callback.onAvatarClick(accountBriefParser, momentDetail);
    }

    /**
     * Like tap. The callback receives onImageClick with the adapter position, then the like icon
     * pulses from scale 1 to 1.2 and back over 300 ms. The pulse plays even when no callback is
     * set.
     */
    private void onLikeClick(View v) {
        if (callback != null) callback.onImageClick(v, getAdapterPosition(), momentDetail);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(likeIcon, "scaleX", 1F, 1.2F, 1F),
                ObjectAnimator.ofFloat(likeIcon, "scaleY", 1F, 1.2F, 1F));
        animatorSet.setDuration(300L).start();
    }


    /**
     * A long press on the content text gives haptic feedback, then asks the callback to share the
     * moment.
     */
    private void onContentLongClick(VerticalTextView view, int line, int offset) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (callback != null) callback.onMomentShare(momentDetail);
    }

    /**
     * Location-label tap; ignored before bind or when no callback is set.
     */
    private void onLocationClick(View v) {
        if (callback == null) return;
        if (momentDetail == null) return;
        callback.onLocationClick(momentDetail, location);
    }

    /**
     * Status-icon tap; bindMeta only wires it for the publisher's own moments with status 2 or 3.
     */
    private void onFollowIconClick(View v) {
        if (callback != null) callback.onMomentDetail(momentDetail);
    }


    /**
     * The brief is looked up by publisher id. Like the follow bind, this returns with nothing
     * changed when it is missing.
     */
    private void bindPublisher(Fragment fragment) {
        if (isUnbound()) return;

        AccountBriefParser briefParser = accountBriefs.get(momentDetail.getParentId());
        if (briefParser == null) return;

        // Each bind replaces the listener, so the lambda always holds the brief of the latest
        // moment.
        avatar.setOnClickListener(v -> onPublisherAvatarClick(briefParser, v));

        ImageLoader.withFragment(fragment)
                .load(briefParser.getProfile())
                .placeholder(R.drawable.Ng)
                .circleCrop()
                .into(avatar);

        String name = AccountNameCache.getInstance().getNameFromBrief(briefParser);
        // The name and account id go into a link template, so the publisher text carries a
        // clickable span. Taps on that span reach onSpanClick, which forwards them as moment link
        // clicks.
        String userText = LinkHandler.formatTemplate(9, name, String.valueOf(briefParser.getAccountId()), String.valueOf(9), "publisher");

        publisherText.setText(userText);
        publisherText.setSpanClickListener(this);

        chatButton.setOnClickListener(this::onPublisherClick);
    }

    /**
     * The name row shows contentText when it is non-empty, and otherwise the brief name for
     * publisherId. The row's parent is hidden when the content is folded or when neither source is
     * present. Example: null contentText with publisherId 0 hides the row; null contentText with
     * publisherId 42 shows the q6 string with that account's name, plus the icon.
     */
    private void bindPublisherName() {
        if (isUnbound()) return;
        if (contentFolded) {
            ViewUtils2.setVisibility((View) nameView.getParent(), View.GONE);
            return;
        }

        if (TextUtils.isEmpty(contentText) && (publisherId == null || publisherId.equals(0L))) {
            ViewUtils2.setVisibility((View) nameView.getParent(), View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(contentText)) {
            nameView.setText(contentText);
            ViewUtils2.setVisibility(nameIcon, View.GONE);
        } else {
            // A missing brief throws in a debuggable build; other builds return and leave the row
            // as an earlier bind left it.
            AccountBriefParser briefParser = accountBriefs.get(publisherId);
            if (briefParser == null) {
                if (DebugUtils.isAppDebuggable()) {
                    throw new NullPointerException("accountBriefParser is null");
                }
                return;
            }
            String name = AccountNameCache.getInstance().getNameFromBrief(briefParser);
            nameView.setText(nameView.getContext().getString(R.string.q6, name));
            ViewUtils2.setVisibility(nameIcon, View.VISIBLE);
        }
        ViewUtils2.setVisibility((View) nameView.getParent(), View.VISIBLE);
    }

    /**
     * Binds the time, location, status icon and reason text. A null location hides the label and
     * layout with INVISIBLE, so their space stays reserved.
     */
    private void bindMeta() {
        if (isUnbound()) return;

        timeText.setText(TimeFormatter.formatDefault(momentDetail.getTimestamp()));

        if (location == null) {
            ViewUtils2.setVisibilityAll(View.INVISIBLE, locationLabel, locationLayout);
        } else {
            ViewUtils2.setVisibilityAll(View.VISIBLE, locationLabel, locationLayout);
            locationLabel.setText(location.getName());
            locationLabel.setOnClickListener(v -> onLocationClick(v));
        }

        // With no signed-in account the status icon is disabled and the method returns early, so
        // the status image and the reason row keep whatever an earlier bind set.
        Account account = AccountManager.getInstance().getAccount();

        if (account == null) {
            statusIcon.setOnClickListener(null);
            statusIcon.setClickable(false);
            statusIcon.setEnabled(false);
            return;
        } else {
            int status = momentDetail.getStatus();

            // Status image mapping: 0 and 1 each have their own drawable. Statuses 2 and 3 show E2
            // only to the publisher and D2 to everyone else. Status 4 and any other value fall to
            // F2.
            switch (status) {
                case 0:
                    statusIcon.setImageResource(R.drawable.C2);
                    break;
                case 1:
                    statusIcon.setImageResource(R.drawable.D2);
                    break;
                case 2:
                case 3: {
                    if (account.getAccountID() == momentDetail.getParentId()) {
                        statusIcon.setImageResource(R.drawable.E2);
                    } else {
                        statusIcon.setImageResource(R.drawable.D2);
                    }
                    break;
                }
                case 4:
                default:
                    statusIcon.setImageResource(R.drawable.F2);
                    break;
            }

            // The icon is clickable only when the status is 2 or 3 and the signed-in account is
            // the moment's publisher. setOnClickListener makes the view clickable again, which is
            // why no setClickable(true) call is needed.
            if ((momentDetail.getStatus() != 2 && momentDetail.getStatus() != 3) || account.getAccountID() != momentDetail.getParentId()) {
                statusIcon.setOnClickListener(null);
                statusIcon.setClickable(false);
                statusIcon.setEnabled(false);
            } else {
                statusIcon.setOnClickListener(this::onFollowIconClick);
                statusIcon.setEnabled(true);
            }


            // A non-empty reason is shown in the locationText row; an empty or null reason hides
            // that row with GONE.
            String reason = momentDetail.getReason();
            if (TextUtils.isEmpty(reason)) {
                ViewUtils2.setVisibilityAll(View.GONE, locationContainer, locationText);
            } else {
                locationText.setText(reason);
                ViewUtils2.setVisibilityAll(View.VISIBLE, locationContainer, locationText);
            }
        }
    }

    /**
     * Decides whether the text needs the expand button. Text longer than 1000 characters always
     * folds. Shorter text folds only when it has at least six line breaks. Example: five breaks
     * (six lines) stays unfolded; six breaks folds.
     */
    private void updateContentLines(String text) {
        final boolean foldContent;

        if (text.length() <= 1000) {
            // 1) 当文本较短时, 行数取决于回车的数目
            int count = 0;
            // count is incremented only on a newline, and the loop ends as soon as count reaches
            // 6, so the scan stops at the sixth break.
            for (int i = 0; i < text.length() && !(text.charAt(i) == '\n' && ++count > 5); i++)
                ;

            foldContent = count > 5;
        } else {
            foldContent = true;
        }

        if (!foldContent) {
            expandButton.setVisibility(View.GONE);
            contentView.setMaxLine(-1);
        } else {
            expandButton.setVisibility(View.VISIBLE);
            // Folded text follows the moment's isVisible flag. True means collapsed to
            // collapsedLineCount lines with the c7 label; false means fully shown with the M6
            // label. onClick flips the same flag on the moment, so the state survives rebinding.
            if (momentDetail.isVisible()) {
                expandButton.setText(itemView.getContext().getString(R.string.c7));
                contentView.setMaxLine(collapsedLineCount);
            } else {
                expandButton.setText(itemView.getContext().getString(R.string.M6));
                contentView.setMaxLine(-1);
            }
        }
    }

    /**
     * True when bind has not supplied the moment or the brief map; every binder checks it first.
     */
    private boolean isUnbound() {
        if (momentDetail == null) return true;
        if (accountBriefs == null) return true;

        return false;
    }

    /**
     * Card tap; passes publisherId, which may be null, and the moment to onLikeClick.
     */
    private void onItemClick(View v) {
        if (callback != null) callback.onLikeClick(publisherId, momentDetail);
    }

    private void onCommentClick(View v) {
        if (callback != null) callback.onCommentClick(v, getAdapterPosition(), momentDetail);
    }

    /**
     * The comment listener is attached first. Visibility, enabled state and count are updated only
     * when an account is signed in.
     */
    public void bindCommentButton() {
        if (isUnbound()) return;

        commentLayout.setOnClickListener(this::onCommentClick);

        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            AccountBriefParser accountBriefParser = accountBriefs.get(momentDetail.getParentId());
            // status 1 stays visible to the publisher or to accounts having both role bits 1 and 2
            if (momentDetail.getStatus() == 4 || accountBriefParser == null
                    || (momentDetail.getStatus() == 1 && accountBriefParser.getAccountId() != account.getAccountID() && ((accountBriefParser.getRole() & 1) == 0 || (accountBriefParser.getRole() & 2) == 0))) {
                ViewUtils2.setVisibilityAll(View.GONE, commentLayout);
            } else {
                ViewUtils2.setVisibilityAll(View.VISIBLE, commentLayout);

                // Status 0 with comments disallowed keeps the layout visible but disables it, its
                // icon and its count, so it is shown but ignores taps.
                if (momentDetail.getStatus() == 0 && !momentDetail.isAllowComment()) {
                    commentLayout.setEnabled(false);
                    commentLayout.setClickable(false);
                    commentCount.setEnabled(false);
                    commentIcon.setEnabled(false);
                } else {
                    commentLayout.setEnabled(true);
                    commentLayout.setClickable(true);
                    commentCount.setEnabled(true);
                    commentIcon.setEnabled(true);
                }

                commentCount.setText(ViewUtils.formatCount(momentDetail.getCommentCount()));
            }
            // When showActions is false, only the count is hidden, with INVISIBLE, so the icon
            // keeps its place. The icons themselves are swapped in setShowActions.
            if (!showActions) {
                ViewUtils2.setVisibilityAll(View.INVISIBLE, commentCount);
            } else {
                ViewUtils2.setVisibilityAll(View.VISIBLE, commentCount);
            }
        }
    }

    /**
     * The follow button shows only when the signed-in account is not the publisher, the publisher
     * brief's role has neither bit 0x10 nor bit 1, and the status is 0. Example: role 2 with
     * status 0 seen by another account gives VISIBLE; role 0x11 gives GONE. A missing brief or
     * account returns before the visibility is touched.
     */
    public void bindFollowButton() {
        if (isUnbound()) return;

        Account account = AccountManager.getInstance().getAccount();

        AccountBriefParser briefParser = accountBriefs.get(momentDetail.getParentId());

        if (briefParser == null) return;
        if (account == null) return;

        followButton.setOnClickListener(v -> onFollowClick(briefParser, v));

        int visibility = View.GONE;
        if (account.getAccountID() == briefParser.getAccountId()
                || ((briefParser.getRole() & 0x10) != 0)
                || ((briefParser.getRole() & 1) != 0)
                || momentDetail.getStatus() != 0) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        ViewUtils2.setVisibilityAll(visibility, followButton);
    }

    /**
     * Share is hidden for any non-zero status and for type 2. Otherwise it shows the forward count
     * and is selected when isFollowed is true. The listener is attached even when the layout is
     * hidden.
     */
    public void bindShareButton() {
        if (isUnbound()) return;

        shareLayout.setOnClickListener(this::onShareClick);

        if ((momentDetail.getStatus() != 0) || momentDetail.getType() == 2) {
            ViewUtils2.setVisibilityAll(View.GONE, shareLayout);
        } else {
            ViewUtils2.setVisibilityAll(View.VISIBLE, shareLayout);
            shareCount.setText(ViewUtils.formatCount(momentDetail.getForwardCount()));
            shareLayout.setSelected(momentDetail.isFollowed());
        }
        if (!showActions) {
            ViewUtils2.setVisibilityAll(View.INVISIBLE, shareCount);
        } else {
            ViewUtils2.setVisibilityAll(View.VISIBLE, shareCount);
        }
    }

    /**
     * Uses the same hide rule as bindCommentButton: status 4, a missing publisher brief, or status
     * 1 seen by another account while the brief's role lacks bit 1 or bit 2. Example: status 1
     * with role 3 stays visible, while role 1 hides it. The selected state mirrors isLiked.
     */
    public void bindLikeButton() {
        if (isUnbound()) return;

        likeLayout.setOnClickListener(this::onLikeClick);

        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            AccountBriefParser accountBriefParser = accountBriefs.get(momentDetail.getParentId());
            if (momentDetail.getStatus() == 4 || accountBriefParser == null
                    || (momentDetail.getStatus() == 1 && accountBriefParser.getAccountId() != account.getAccountID() && ((accountBriefParser.getRole() & 1) == 0 || (accountBriefParser.getRole() & 2) == 0))) {
                ViewUtils2.setVisibilityAll(View.GONE, likeLayout);
            } else {
                ViewUtils2.setVisibilityAll(View.VISIBLE, likeLayout);
                likeCount.setText(ViewUtils.formatCount(momentDetail.getLikeCount()));
                likeLayout.setSelected(momentDetail.isLiked());
            }
            if (!showActions) {
                ViewUtils2.setVisibilityAll(View.INVISIBLE, likeCount);
            } else {
                ViewUtils2.setVisibilityAll(View.VISIBLE, likeCount);
            }
        }
    }


    /**
     * Binds the content text and arranges its margins around the expand button. A null content
     * throws in a debuggable build; other builds leave the view as it was.
     */
    public void bindContent() {
        if (isUnbound()) return;

        if (momentDetail.getContent() != null) {

            final String text = momentDetail.getContent().getText();

            // The start margin is the content margin less 4dp. Example: a 48px margin, with 4dp
            // equal to 12px at 3x density, gives 36px.
            int contentMargin = ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.q0);
            int startMarginMargin = contentMargin - DensityUtils.dpToPx(ZugaIM.getInstance(), 4F);
            // Empty text shrinks the view to the content margin as its width, with no side
            // margins, removes all listeners and disables it. The next non-empty bind restores the
            // width, listeners and enabled state.
            if (TextUtils.isEmpty(text)) {
                contentView.setText(null);
                contentView.getLayoutParams().width = contentMargin;
                ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).setMarginStart(0);
                ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).setMarginEnd(0);
                contentView.setSpanClickListener(null);
                contentView.setLongPressListener(null);
                contentView.setOnClickListener(null);
                contentView.setEnabled(false);
                expandButton.setVisibility(View.GONE);
                return;
            }

            ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).setMarginStart(startMarginMargin);

            // updateContentLines must run before the margin step below, because that step reads
            // the expand-button visibility it sets.
            if (expandable) {
                updateContentLines(text);
            } else {
                expandButton.setVisibility(View.GONE);
            }

            // Full-width holders get no end margin. Otherwise the end margin goes on the expand
            // button when it is shown and on the content text when it is not, so only one of the
            // two carries it.
            if (this instanceof FullWidthContentHolder) {
                ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).setMarginEnd(0);
                ((ViewGroup.MarginLayoutParams) expandButton.getLayoutParams()).setMarginEnd(0);
            } else {
                if ((expandButton.getVisibility() == View.VISIBLE)) {
                    ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).setMarginEnd(0);
                    ((ViewGroup.MarginLayoutParams) expandButton.getLayoutParams()).setMarginEnd(contentMargin);
                } else {
                    ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).setMarginEnd(contentMargin);
                    ((ViewGroup.MarginLayoutParams) expandButton.getLayoutParams()).setMarginEnd(0);
                }
            }

            // The width goes back to wrap content because an earlier empty bind may have fixed it.
            contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentView.setText(text);
            contentView.setSpanClickListener(this);
            contentView.setLongPressListener(this::onContentLongClick);
            // A plain tap on the text is passed on to its parent view's click handling.
            contentView.setOnClickListener((v) -> ((View) (v.getParent())).performClick());
            contentView.setEnabled(true);
        } else {
            if (DebugUtils.isAppDebuggable()) {
                throw new NullPointerException("momentDetail.getContent() is null");
            }
        }
    }

    /**
     * Read in bindContent, so it must be set before bind to take effect.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * Puts the card's options back to their defaults (actions shown, content unfolded, expandable)
     * before a screen sets its own.
     */
    public void applyDefaults() {
        // setShowActions also swaps the action icons immediately, unlike setting the field
        // directly.
        setShowActions(true);
        contentFolded = false;
        expandable = true;
    }

    /**
     * Stores the inputs, then runs the section binders in order: name row, publisher, follow,
     * content, meta, share, like, comment. The fields must be assigned first because each binder
     * reads them and checks isUnbound. With a missing moment or brief map, a debuggable build
     * throws and other builds bind nothing.
     */
    @CallSuper
    public void bind(@NonNull MomentActionManager.Scene moment,
                     @NonNull Fragment fragment,
                     @Nullable Long publisherId,
                     @Nullable String contentText,
                     @NonNull MomentDetailParser momentDetail,
                     @NonNull LongSparseArray<AccountBriefParser> accountBriefs,
                     @Nullable CustomLocationParser location,
                     @Nullable MomentForwardParser forwardMoment) {

        this.moment = moment;
        this.publisherId = publisherId;
        this.contentText = contentText;
        this.momentDetail = momentDetail;
        this.accountBriefs = accountBriefs;
        this.location = location;

        if (this.isUnbound()) {
            if (DebugUtils.isAppDebuggable()) {
                throw new NullPointerException("moment, momentDetail, accounts, friends and follows not allow null");
            } else {
                return;
            }
        }

        if (getAdapterPosition() == 0) {
            Logger.getInstance().log("");
        }

        bindPublisherName();
        bindPublisher(fragment);
        bindFollowButton();
        bindContent();
        bindMeta();
        bindShareButton();
        bindLikeButton();
        bindCommentButton();
    }

    @Override
    public void onSpanClick(VerticalTextView view, ClickableSpan span, boolean done) {
        // Only spans in the content or publisher text are forwarded, with the view's done flag;
        // nothing happens before bind.
        if (this.momentDetail == null) return;

        if (view == contentView || view == publisherText) {
            if (callback != null) callback.onMomentLinkClick(span, momentDetail, done);
        }
    }

    public void setCallback(MomentDetailListener.MomentActionListener callback) {
        this.callback = callback;
    }

    /**
     * Swaps the three action icons at once. The count visibility it controls only changes on the
     * next bind of each action.
     */
    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
        if (showActions) {
            likeIcon.setImageResource(R.drawable.I7);
            shareIcon.setImageResource(R.drawable.J7);
            commentIcon.setImageResource(R.drawable.H7);
        } else {
            likeIcon.setImageResource(R.drawable.k7);
            shareIcon.setImageResource(R.drawable.l7);
            commentIcon.setImageResource(R.drawable.j7);
        }
    }

    @NonNull
    @Override
    public Pair<MomentDetailParser, MomentActionManager.Scene> getExposureInfo() {
        return new Pair<>(momentDetail, moment);
    }

    @Override
    public void onClick(View v) {
        // Expand-button toggle; bind must have set the moment first. Expanding removes the line
        // limit and clears isVisible. Collapsing restores collapsedLineCount lines, sets isVisible
        // and passes the adapter position to onPageChanged.
        if (momentDetail.isVisible()) {
            contentView.setMaxLine(-1);
            momentDetail.setVisible(false);
            expandButton.setText(itemView.getContext().getString(R.string.M6));
        } else {
            contentView.setMaxLine(collapsedLineCount);
            momentDetail.setVisible(true);
            expandButton.setText(itemView.getContext().getString(R.string.c7));
            if (callback != null) callback.onPageChanged(getAdapterPosition());
        }
    }

    public void markContentFolded() {
        // Hides the name row on the next bind; only applyDefaults clears it.
        this.contentFolded = true;
    }

    public MomentDetailParser getMomentDetail() {
        return momentDetail;
    }
}
