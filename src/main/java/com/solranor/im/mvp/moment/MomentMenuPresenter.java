/*
 * Builds and shows a context menu of moment actions as soon as it is constructed, choosing entries
 * from a MomentMenuState, and runs the chosen action through the inner MenuActionHandler. Most
 * actions send a request through HttpRequestManager attached to the view. They show a wait
 * indicator under a per-action tag that the request's onFinish hides again, and announce results
 * on EventBus for other screens to update. The view is held weakly, and each step that needs it
 * checks for null first and quietly stops if the view is gone.
 */
package com.solranor.im.mvp.moment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.solranor.im.R;
import com.solranor.im.actions.DeleteMoment;
import com.solranor.im.actions.EditableMoment;
import com.solranor.im.actions.FollowUnfollowAction;
import com.solranor.im.actions.FriendSetupAction;
import com.solranor.im.actions.MomentAllowCommentAction;
import com.solranor.im.actions.MuteMomentAction;
import com.solranor.im.actions.RevokeMomentAction;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.events.MomentPresentEvent;
import com.solranor.im.events.MuteEvent;
import com.solranor.im.events.TimestampEvent;
import com.solranor.im.events.ToggleStateEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.MomentDataManager;
import com.solranor.im.model.Account;
import com.solranor.im.model.Follow;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.moment.edit.log.EditLogFragment;
import com.solranor.im.mvp.moment.input.MomentEditFragment;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.report.ReasonListFragment;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T only bounds the held view; menu creation, dialogs and fragment starts all go through MvpView
 * methods.
 */
public class MomentMenuPresenter<T extends MvpView> {
    /**
     * Item IDs the dialog hands back to onSelected; they must stay distinct, since onSelected
     * tells entries apart only by these values.
     */
    private final int editTextId = 1001;
    private final int editLogId = 1002;
    private final int deleteId = 1003;
    /**
     * Resolves to 1012, distinct from every other item ID here.
     */
    private final int deleteConfirmId = getDeleteConfirmId();
    private final int unfollowId = 1004;
    private final int muteId = 1005;
    private final int unmuteId = 1006;
    private final int reportId = 1007;
    private final int allowCommentId = 1008;
    private final int disallowCommentId = 1009;
    private final int followId = 1010;
    private final int hideId = 1011;

    /**
     * Weak reference: the view may be collected while requests are pending, so each use rechecks
     * get() for null.
     */
    private final WeakReference<T> viewRef;
    private final MomentMenuState menuState;
    private final AccountBriefParser accountParser;
    private final MomentDetailParser momentParser;

    public MomentMenuPresenter(@NonNull WeakReference<T> viewRef, @NonNull MomentMenuState menuState,
                               @NonNull AccountBriefParser accountParser,
                               @NonNull MomentDetailParser momentParser) {
        this.viewRef = viewRef;
        this.menuState = menuState;
        this.accountParser = accountParser;
        this.momentParser = momentParser;
        // The menu shows during construction, so menuState must be fully applied before the
        // presenter is created; nothing rebuilds it later.
        buildMenu();
    }

    private int getDeleteConfirmId() {
        return 1012;
    }

    /**
     * Adds entries in a fixed order, each gated by a flag in menuState, then shows the dialog;
     * nothing shows if the view is already gone.
     */
    private void buildMenu() {
        if (viewRef.get() == null) return;
        ListSelectDialog dialog = viewRef.get().newContextMenu();
        if (menuState.getOwner()) dialog.addItemFromResource(editTextId, R.string.i6);
        if (menuState.getHasText()) dialog.addItemFromResource(editLogId, R.string.j6);
        // The unfollow entry is gated by getCanReport, which MomentMenuState sets true for the
        // admin role bit on another account's moment.
        if (menuState.getCanReport()) dialog.addItemFromResource(unfollowId, R.string.o6);
        // canMute is three-way: true adds mute, false adds unmute, and null adds neither.
        if (menuState.getCanMute() != null) {
            if (menuState.getCanMute()) dialog.addItemFromResource(muteId, R.string.m6);
                // mute is still on, so give user a chance to unmute
            else dialog.addItemFromResource(unmuteId, R.string.p6);
        }
        if (menuState.getNotSelf()) dialog.addItemFromResource(reportId, R.string.n6);
        // allowComment is true when the moment's isAllowComment is false, and vice versa; both
        // entries run the same toggle request.
        if (menuState.getAllowComment() != null) {
            if (menuState.getAllowComment()) {
                dialog.addItemFromResource(allowCommentId, R.string.f6);
            } else {
                dialog.addItemFromResource(disallowCommentId, R.string.g6);
            }
        }
        if (menuState.getCanFollow()) dialog.addItemFromResource(followId, R.string.l6);
        // Deletable moments get two entries in the same color: deleteId opens the delete dialog
        // with hideForMe false, and deleteConfirmId opens it with hideForMe true.
        if (menuState.getCanDelete()) {
            dialog.addItemWithColor(deleteId, R.string.h6, R.color.i0);
            dialog.addItemWithColor(deleteConfirmId, R.string.k6, R.color.i0);
        }
        // targetAccount is set when the viewing account matches the timeline's account, which also
        // clears canDelete in MomentMenuState.
        if (menuState.getTargetAccount()) {
            dialog.addItemFromResource(hideId, R.string.a6);
        }
        // The handler takes the parsers given to the constructor, so every action works on the
        // moment and author the menu was built for.
        dialog.setListener(new MenuActionHandler(momentParser, accountParser));
        dialog.show();
    }

    /**
     * Maps a chosen menu ID to its action. Results reach other screens only through EventBus
     * events or local database writes, never through return values.
     */
    class MenuActionHandler implements ListSelectDialog.SelectListener {
        private final MomentDetailParser momentParser;
        private final AccountBriefParser accountParser;


        /**
         * Asks for confirmation before deleting; hideForMe picks both the title and the positive
         * label, and is passed on to the request.
         */
        private void showDeleteDialog(@NonNull MomentDetailParser momentDetailParser,
                                      boolean hideForMe) {
            MvpView view = viewRef.get();
            if (view == null) return;
            ConfirmDialogFragment frag = view.newDialog();
            frag.setTitle(hideForMe ? R.string.e6 : R.string.W5);
            frag.setNegativeText(R.string.n2);
            frag.setPositiveText(hideForMe ? R.string.G4 : R.string.F4);
            frag.setResultListener((button) -> {
                onDeleteConfirmed(momentDetailParser, hideForMe, button);
            }).showOnTopActivity();
        }

        /**
         * Acts only when the current account wrote the moment and its status is 0, the same
         * condition under which MomentMenuState offers the entry; otherwise it returns with no
         * feedback. The posted ToggleStateEvent carries the value the server returned, not a
         * locally flipped one.
         */
        private void toggleComments(MomentDetailParser parser) {
            Account myAccount = AccountManager.getInstance().getAccount();
            if (myAccount != null && parser.getParentId() == myAccount.getAccountID()) {
                if (parser.getStatus() != 0) return;
                MomentAllowCommentAction action = new MomentAllowCommentAction();
                action.setMomentId(parser.getId());
                if (viewRef.get() == null) return;
                // The tag pairs this call with hideWait in onFinish.
                viewRef.get().showWait(true, "handleAllowComment");
                HttpRequestManager.getInstance().attachToView(viewRef.get(),
                        action, new HttpRequestManager.JsonCallback() {
                            @Override
                            public void onFinish() {
                                if (viewRef.get() == null) return;
                                viewRef.get().hideWait("handleAllowComment");
                            }

                            @Override
                            public void onJson(JSONObject json) {
                                // A reply without allowComment posts nothing.
                                if (json.has("allowComment")) {
                                    try {
                                        EventBus.getDefault().post(new ToggleStateEvent(
                                                parser.getId(),
                                                json.getBoolean("allowComment")));
                                    } catch (JSONException e) {
                                        Logger.getInstance().error(e.getMessage(), e);
                                    }
                                }
                            }
                        });
            }
        }

        /**
         * Sends a FriendSetupAction with the moment-ignore flag and shows no wait indicator. On
         * success the author is recorded through MomentDataManager.saveIgnore, which
         * MomentMenuState checks through isIgnored, so later menus leave out the follow entry.
         */
        private void followAccount(AccountBriefParser parser) {
            FriendSetupAction action = new FriendSetupAction()
                    .setMomentIgnore(true)
                    .setAccountId(parser.getAccountId());
            if (viewRef.get() == null) return;
            HttpRequestManager.getInstance().attachToView(viewRef.get(),
                    action, new HttpRequestManager.JsonCallback() {
                        @Override
                        public void onJson(JSONObject json) {
                            MomentDataManager.saveIgnore(parser.getAccountId());
                        }
                    });
        }

        /**
         * One request serves both mute and unmute, and the server's reply gives the new state,
         * which is posted as a MuteEvent. A reply without mute posts nothing.
         */
        private void muteMoment(MomentDetailParser parser) {
            MuteMomentAction action = new MuteMomentAction();
            action.setMomentID(parser.getId());
            if (viewRef.get() == null) return;
            viewRef.get().showWait(true, "handleMuteMoment");
            HttpRequestManager.getInstance().attachToView(viewRef.get(),
                    action, new HttpRequestManager.JsonCallback() {
                        @Override
                        public void onFinish() {
                            if (viewRef.get() == null) return;
                            viewRef.get().hideWait("handleMuteMoment");
                        }

                        @Override
                        public void onJson(JSONObject json) {
                            if (json.has("mute")) {
                                try {
                                    EventBus.getDefault().post(new MuteEvent(
                                            parser.getId(),
                                            json.getBoolean("mute")
                                    ));
                                } catch (JSONException e) {
                                    Logger.getInstance().error(e.getMessage(), e);
                                }
                            }
                        }
                    });
        }

        /**
         * On success, removes the local Follow record for the author by building a Follow with
         * only the account ID set and deleting it.
         */
        private void unfollowAccount(@NonNull AccountBriefParser parser) {
            if (viewRef.get() == null) return;
            viewRef.get().showWait(true, "handleUnFollow");
            HttpRequestManager.getInstance().attachToView(viewRef.get(),
                    new FollowUnfollowAction()
                            .setAccountId(parser.getAccountId()),
                    new HttpRequestManager.JsonCallback() {
                        @Override
                        public void onFinish() {
                            if (viewRef.get() == null) return;
                            viewRef.get().hideWait("handleUnFollow");
                        }

                        @Override
                        public void onJson(JSONObject json) {
                            // remove follow data.
                            Follow follow = new Follow();
                            follow.setAccountID(parser.getAccountId());
                            follow.delete();
                        }
                    });
        }

        /**
         * Sends the delete only when the dialog reports button 0; any other button does nothing.
         * hideForMe is sent as the request's hide flag, and success posts a TimestampEvent with
         * the moment ID.
         */
        private void onDeleteConfirmed(MomentDetailParser momentDetailParser, boolean hideForMe,
                                       int button) {
            if (button == 0) {
                long momentId = momentDetailParser.getId();
                DeleteMoment action = new DeleteMoment();
                action.setMomentId(momentId);
                action.setHide(hideForMe);
                if (viewRef.get() == null) return;
                viewRef.get().showWait(true, "deleteMoment");
                HttpRequestManager.getInstance().attachToView(viewRef.get(),
                        action, new HttpRequestManager.JsonCallback() {
                            @Override
                            public void onFinish() {
                                if (viewRef.get() == null) return;
                                viewRef.get().hideWait("deleteMoment");
                            }

                            @Override
                            public void onJson(JSONObject json) {
                                // momentId was read before the request, so the event uses that ID
                                // even if the view is gone.
                                EventBus.getDefault().post(new TimestampEvent(momentId));
                            }
                        });
            }
        }

        @Override
        public void onSelected(int id) {
            // The current account is read once for all branches; unknown IDs fall through and do
            // nothing.
            Account account = AccountManager.getInstance().getAccount();
            if (id == editTextId) {
                // Editing first fetches the editable text from the server, then opens
                // MomentEditFragment with it. The hint differs by whether the text currently shown
                // is empty.
                int privacy = momentParser.getType();
                String warning = TextUtils.isEmpty(momentParser.getContent().getText())
                        ? ResourceUtils.getString(R.string.Y5)
                        : ResourceUtils.getString(R.string.Z5);
                // empty text is allowed unless privacy is 0 or 2
                boolean allowEmpty = privacy != 0 && privacy != 2;
                if (viewRef.get() == null) return;
                // A missing current account stops editing before any request is sent.
                if (account == null) return;
                EditableMoment target = new EditableMoment();
                target.setMomentId(momentParser.getId());
                if (viewRef.get() == null) return;
                viewRef.get().showWait(true, "loadText");
                HttpRequestManager.getInstance().attachToView(viewRef.get(),
                        target, new HttpRequestManager.JsonCallback() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (viewRef.get() == null) return;
                                viewRef.get().hideWait("loadText");
                            }

                            @Override
                            public void onJson(JSONObject json) {
                                try {
                                    // A reply without text throws JSONException, which is printed,
                                    // and no editor opens.
                                    String text = json.getString("text");
                                    if (viewRef.get() == null) return;

                                    Bundle args = new Bundle();
                                    args.putLong("momentID",
                                            momentParser.getId());
                                    args.putBoolean("allowEmpty", allowEmpty);
                                    args.putString("hint", warning);
                                    args.putString("text", text);

                                    viewRef.get().startFragment(MomentEditFragment.class,
                                            args, null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else if (id == editLogId) {
                // EditLogFragment gets the moment ID and the author parser; no request is made
                // here.
                Bundle args = EditLogFragment.newArguments(null,
                        momentParser.getId(), accountParser);
                if (viewRef.get() == null) return;
                viewRef.get().startFragment(EditLogFragment.class, args);
            } else if (id == unfollowId) {
                unfollowAccount(accountParser);
            } else if (id == muteId || id == unmuteId) {
                muteMoment(momentParser);
            } else if (id == reportId) {
                Bundle args = new Bundle();
                // Reports are filed against the moment ID as a string, with report type 8.
                args.putString("object", "" + momentParser.getId());
                args.putInt("type", 8);
                if (viewRef.get() == null) return;
                viewRef.get().startFragment(ReasonListFragment.class, args);
            } else if (id == allowCommentId || id == disallowCommentId) {
                // allow / un-allow comment.
                toggleComments(momentParser);
            } else if (id == followId) {
                followAccount(accountParser);
            } else if (id == hideId) {
                // Hiding is optimistic. The moment is posted as not presented for the current
                // account before the request, and onText or onFailure posts it as presented again,
                // while onJson leaves it hidden. Without a current account nothing happens.
                if (account != null) {
                    if (viewRef.get() == null) return;
                    EventBus.getDefault().post(new MomentPresentEvent(momentParser.getId(), false,
                            account.getAccountID()));
                    RevokeMomentAction action = new RevokeMomentAction()
                            .setMomentID(momentParser.getId());
                    HttpRequestManager.getInstance().attachToView(viewRef.get(),
                            action, new HttpRequestManager.JsonCallback() {
                                @Override
                                public void onText(String json) {
                                    // restore the presented state.
                                    EventBus.getDefault().post(new MomentPresentEvent(
                                            momentParser.getId(), true,
                                            account.getAccountID()));
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    // restore the presented state (failed to revoke).
                                    EventBus.getDefault().post(new MomentPresentEvent(
                                            momentParser.getId(), true,
                                            account.getAccountID()));
                                    Logger.getInstance().error(throwable.getMessage(), throwable);
                                }

                                @Override
                                public void onJson(JSONObject json) {
                                    // success to revoke, no need to restore the presented state.
                                }
                            });
                }
            } else if (id == deleteId) {
                showDeleteDialog(momentParser, false);
            } else if (id == deleteConfirmId) {
                showDeleteDialog(momentParser, true);
            }
        }

        /**
         * Private constructor, called from buildMenu in the outer class.
         */
        private MenuActionHandler(MomentDetailParser momentParser, AccountBriefParser accountParser) {
            this.momentParser = momentParser;
            this.accountParser = accountParser;
        }
    }
}
