/*
 * Works out which context menu entries apply to a moment for the current account, from the moment,
 * its author's role bits and mute data, and exposes them as getters for MomentMenuPresenter.
 * applyDetail and applyTimeline differ only in where role and mute data come from, and both end in
 * applyState. applyState overwrites every flag it sets, so the last call wins. canMute and
 * allowComment are nullable, and null means the entry is left out.
 */
package com.solranor.im.mvp.moment;

import androidx.annotation.Nullable;

import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.MomentDataManager;
import com.solranor.im.model.Account;
import com.solranor.im.model.Blocks;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentBundle;
import com.solranor.im.mvp.bean.parser.TimelineParser;

public class MomentMenuState {
    private boolean owner;
    private boolean hasText;
    private boolean canDelete;
    private boolean canReport;
    private boolean canFollow;
    private boolean notSelf;
    private boolean targetAccount;
    private boolean hasMedia;

    private Boolean canMute;
    private Boolean allowComment;

    @Nullable
    public Boolean getCanMute() {
        return canMute;
    }

    @Nullable
    public Boolean getAllowComment() {
        return allowComment;
    }

    public MomentMenuState applyDetail(MomentDetailParser momentParser,
                                          MomentBundle bundle) {
        // Role bit 0x10 sets admin and bit 1 sets following; for example, role 0x11 sets both,
        // 0x10 only admin, and an author missing from the map sets neither.
        AccountBriefParser parser = bundle.getAccountBriefs().get(momentParser.getParentId());
        boolean admin = parser != null && (parser.getRole() & 0x10) > 0;
        boolean following = parser != null && (parser.getRole() & 1) > 0;
        boolean muted = bundle.isMute();
        // No account ID is passed, so targetAccount is always false from this path.
        applyState(momentParser, admin, following, muted, null);
        return this;
    }

    public MomentMenuState applyTimeline(MomentDetailParser momentParser,
                                              TimelineParser timeline, Long accountId) {
        AccountBriefParser parser = timeline.getAccounts().get(momentParser.getParentId());
        boolean isAdmin = parser != null && (parser.getRole() & 0x10) > 0;
        boolean isFollowing = parser != null && (parser.getRole() & 1) > 0;
        // Muted if the timeline's mute list holds this moment's ID.
        boolean isMuted = timeline.getMutes().contains(momentParser.getId());
        applyState(momentParser, isAdmin, isFollowing, isMuted, accountId);
        return this;
    }

    public MomentMenuState applyState(MomentDetailParser momentParser,
                                         boolean admin, boolean following, boolean muted,
                                         Long accountId) {
        // Expects a current account, since its ID is read without a null check.
        Account account = AccountManager.getInstance().getAccount();
        boolean isMe = momentParser.getParentId() == account.getAccountID();
        boolean isTargetAccount = accountId != null && accountId.equals(account.getAccountID());
        // hasText is true when getEssence is positive.
        hasText = momentParser.getEssence() > 0;
        owner = isMe;
        canDelete = isMe;
        // Report needs the admin bit and a moment by someone else.
        canReport = admin && !isMe;
        // Following also needs the author to be neither ignored nor blocked; setCanFollow can
        // override the result afterwards.
        canFollow = (following || admin)
                && !MomentDataManager.isIgnored(momentParser.getParentId())
                && !Blocks.checkBlocked(momentParser.getParentId());
        // Status 4, or a moment whose author the viewer neither wrote, follows nor has the admin
        // bit for, gives null and hides both mute entries. Otherwise the flag is the inverse of
        // muted: muted true gives false and the unmute entry.
        if (momentParser.getStatus() == 4 || (!isMe && !following && !admin)) {
            canMute = null;
        } else {
            canMute = !muted;
        }
        notSelf = !isMe;
        // Only the author's status-0 moments get a comment toggle, and its value is the inverse of
        // isAllowComment.
        if (isMe && momentParser.getStatus() == 0) {
            allowComment = !momentParser.isAllowComment();
        } else allowComment = null;
        targetAccount = isTargetAccount;
        // On the current account's own timeline deletion is withheld and the hide entry is offered
        // instead.
        if (isTargetAccount) canDelete = false;
        return this;
    }

    public boolean getCanDelete() {
        return canDelete;
    }

    public boolean getOwner() {
        return owner;
    }

    public boolean getHasText() {
        return hasText;
    }

    public boolean getCanFollow() {
        return canFollow;
    }

    public boolean getNotSelf() {
        return notSelf;
    }

    public boolean getTargetAccount() {
        return targetAccount;
    }

    /**
     * Setters take effect after applyState; a later apply call overwrites them.
     */
    public MomentMenuState setCanFollow(boolean canFollow) {
        this.canFollow = canFollow;
        return this;
    }

    public MomentMenuState setCanReport(boolean canReport) {
        this.canReport = canReport;
        return this;
    }

    public boolean getCanReport() {
        return canReport;
    }
}
