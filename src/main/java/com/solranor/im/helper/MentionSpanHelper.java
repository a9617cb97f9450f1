/*
 * Extends AppForeground to log moment actions. Text copy, link click and a publisher label click
 * are each logged with the moment and scene given to setMoment. The three navigation overrides add
 * an origin marker, the encoded moment and the scene to the outgoing Bundle, delegate to the
 * parent, then log a link-open action. setMoment must be called before any of these callbacks,
 * since each one reads momentParser and momentScene.
 */
package com.solranor.im.helper;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.utils.Logger;

import org.json.JSONException;

public class MentionSpanHelper extends AppForeground {

    private MomentDetailParser momentParser;
    private MomentActionManager.Scene momentScene;

    public MentionSpanHelper(BaseFragment fragment) {
        super(fragment);
    }

    public void setMoment(MomentDetailParser parser, MomentActionManager.Scene scene) {
        this.momentParser = parser;
        this.momentScene = scene;
    }

    @Override
    public void onTextCopy() {
        MomentActionManager.INSTANCE.addLogSync(momentParser, MomentActionManager.ActionType.TEXT_COPY, momentScene);
    }
    @Override
    public void onLinkClick() {
        MomentActionManager.INSTANCE.addLogSync(momentParser, MomentActionManager.ActionType.LINK_OPEN, momentScene);
    }

    @Override
    public void onLabelClick(long accountId, int labelType, String label) {
        // The parent's handling runs for every label; only the "publisher" label is also logged.
        super.onLabelClick(accountId, labelType, label);
        if ("publisher".equals(label)) {
            MomentActionManager.INSTANCE.addLogSync(momentParser, MomentActionManager.ActionType.OPEN_PUBLISHER, momentScene);
        }
    }

    @Override
    public void openUrl(String url, @NonNull Bundle data) {
        // If encoding the moment throws, the exception is logged and neither the parent call nor
        // the action log runs, because both come after encode. The Bundle may already hold
        // fromWhere by then.
        try {
            data.putInt("fromWhere", 1);
            data.putString("moment", momentParser.encode().toString());
            data.putString("momentScene", momentScene.getValue());
            super.openUrl(url, data);
            MomentActionManager.INSTANCE.addLogSync(momentParser, MomentActionManager.ActionType.LINK_OPEN, momentScene);
        } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }

    @Override
    public void openActivity(int requestCode, @NonNull Bundle data) {
        try {
            data.putInt("fromWhere", 1);
            data.putString("moment", momentParser.encode().toString());
            data.putString("momentScene", momentScene.getValue());
            super.openActivity(requestCode, data);
            MomentActionManager.INSTANCE.addLogSync(momentParser, MomentActionManager.ActionType.LINK_OPEN, momentScene);
        } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }

    @Override
    public void openForResult(int flags, int requestCode, @NonNull Bundle data) {
        try {
            data.putInt("fromWhere", 1);
            data.putString("moment", momentParser.encode().toString());
            data.putString("momentScene", momentScene.getValue());
            super.openForResult(flags, requestCode, data);
            MomentActionManager.INSTANCE.addLogSync(momentParser, MomentActionManager.ActionType.LINK_OPEN, momentScene);
        } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }
}
