/*
 * Moment row holder that adds a nested forward-content view; the subclass picks the layout id and
 * wraps the found view in a ForwardTextHolder. bind runs the base binding, keeps the forward
 * parser and moment id, and shows the nested view only when the content, the forward parser and
 * the parent's account brief are all present. Tapping the nested view passes these to the
 * inherited listener's onForwardDetailClick.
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

public abstract class MomentForwardHolder extends MomentViewHolder {

	private MomentForwardParser forwardParser;
	private Long momentId2;
	public final ForwardTextHolder contentView;

	public MomentForwardHolder(View itemView) {
		super(itemView);

		// Both abstract methods run inside the constructor, before a subclass's own fields are
		// set, so they must not depend on those fields.
		contentView = createContentView(itemView.findViewById(getContentLayoutId()));
		contentView.itemView.setOnClickListener(v -> onRootClick(v));
	}

	private void onRootClick(View v) {
		// Does nothing until bind has stored a non-null forward parser; momentId2 may still be
		// null.
		if(listener!=null && forwardParser!=null){
			listener.onForwardDetailClick(momentDetail, momentId2, forwardParser);
		}
	}

	@Override
	public void bind(@NonNull MomentActionManager.Scene scene,
					 @NonNull Fragment fragment, @Nullable Long momentId,
					 @Nullable String clientNonce, @NonNull MomentDetailParser momentDetail,
					 @NonNull LongSparseArray<AccountBriefParser> accountBriefParserList,
					 @Nullable CustomLocationParser customLocationParser,
					 @Nullable MomentForwardParser forwardParser) {
		super.bind(scene, fragment, momentId, clientNonce, momentDetail,
				accountBriefParserList, customLocationParser, forwardParser);

		this.forwardParser = forwardParser;
		momentId2 = momentId;

		// Missing content, forward parser or parent account fails fast only in debuggable builds;
		// in release the content view is hidden.
		contentView.itemView.setVisibility(View.GONE);
		if (momentDetail.getContent() == null) {
			if (DebugUtils.isAppDebuggable()) {
				throw new NullPointerException("content is null");
			}
		} else if (forwardParser == null) {
			if (DebugUtils.isAppDebuggable()) {
				throw new NullPointerException("momentForwardParser is null");
			}
		} else {
			// The parent's account brief is looked up by the forward parser's parent id in the
			// supplied map.
			AccountBriefParser accountBriefParser = accountBriefParserList.get(forwardParser.getParentId());
			if (accountBriefParser == null) {
				if (DebugUtils.isAppDebuggable()) {
					throw new NullPointerException("accountBriefParser is null");
				}
			} else {
				// The content view is rebound and shown only when every required piece is present;
				// otherwise it stays hidden.
				contentView.itemView.setVisibility(View.VISIBLE);
				contentView.bind(fragment, forwardParser, accountBriefParser, 9);
			}
		}
	}

	public void refreshContent() {
		// Re-renders the forward text of the content that is already bound.
		contentView.updateForwardText();
	}

	protected abstract int getContentLayoutId();

	protected abstract ForwardTextHolder createContentView(View itemView);

}
