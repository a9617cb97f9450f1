/*
 * Base for moment list holders that show forwarded content. The constructor asks the subclass for
 * a container id and for an inner ForwardTextHolder built around that container, then sends the
 * inner view's clicks to the inherited callback. bind records the forward data and moment id and
 * checks the content. It then looks up the forwarded author in the accounts map and passes it to
 * the inner holder. refreshText redraws that text later without rebinding.
 */
package com.solranor.im.holders;

import android.util.LongSparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.utils.DebugUtils;

public abstract class AbstractMomentForwardHolder extends BaseViewHolder {
    private final ForwardTextHolder innerHolder;
    private Long momentId;
    private MomentForwardParser forwardParser;

    public AbstractMomentForwardHolder(@NonNull View itemView) {
        super(itemView);
        View view = itemView.findViewById(getContainerId());
        this.innerHolder = createInnerHolder(view);

        innerHolder.itemView.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View v) {
        if (callback != null && momentDetail != null) {
            callback.onForwardClick(momentDetail, momentId, forwardParser);
        }
    }

    /**
     * Both abstract methods are called from the constructor, before subclass fields are assigned,
     * so implementations must not read subclass instance state.
     */
    protected abstract int getContainerId();

    protected abstract ForwardTextHolder createInnerHolder(View view);

    @Override
    public void bind(
            @NonNull MomentActionManager.Scene scene,
            @NonNull Fragment fragment,
            @Nullable Long momentId,
            @Nullable String momentSource,
            @NonNull MomentDetailParser momentDetail,
            @NonNull LongSparseArray<AccountBriefParser> accounts,
            @Nullable CustomLocationParser locationParser,
            @Nullable MomentForwardParser forwardContent) {
        super.bind(scene, fragment, momentId, momentSource, momentDetail, accounts, locationParser, forwardContent);

        // These are stored before the checks below, so a later click still reports them even when
        // binding stops early.
        this.forwardParser = forwardContent;
        this.momentId = momentId;

        // Missing content or forward data throws in debuggable builds and returns silently
        // otherwise, leaving the inner holder showing whatever it last bound.
        if (momentDetail.getContent() == null) {
            if (DebugUtils.isAppDebuggable()) {
                throw new NullPointerException("content is null");
            }
            return;
        }
        if (forwardContent == null) {
            if (DebugUtils.isAppDebuggable()) {
                throw new NullPointerException("momentForwardParser is null");
            }
            return;
        }

        // The forwarded author is keyed by the forward's parent id; when it is absent, the inner
        // holder is not rebound.
        AccountBriefParser accountBriefParser = accounts.get(forwardContent.getParentId());
        if (accountBriefParser != null) {
            innerHolder.bind(fragment, forwardContent, accountBriefParser, 9);
        } else {
            if (DebugUtils.isAppDebuggable()) {
                throw new NullPointerException("accountBriefParser is null");
            }
        }
    }

    public void refreshText() {
        innerHolder.updateForwardText();
    }
}
