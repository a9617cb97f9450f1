/*
 * Publishes a moment from the compose page in two rounds through a MomentSender. submit stores the
 * moment fields, may fetch the device location, then starts action 1, which prepares the media.
 * When action 1 delivers its list, onListLoaded publishes it as action 2, and action 2's result
 * reports success to the view. Status codes that arrive as error messages are mapped to toasts.
 * The wait dialog tagged "send" is hidden on an action 1 error or when action 2 completes, and
 * draft text is read and written through the same sender.
 */
package com.solranor.im.mvp.moment.compose;

import android.location.Location;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.LocationHelper;
import com.solranor.im.mvp.base.ListPresenter;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.utils.LocationUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rebus.permissionutils.PermissionEnum;
import com.solranor.im.utils.PermissionUtils;

public class ComposePresenterImpl extends ListPresenter<ComposeContract.ComposeView, IMessageParser> implements ComposeContract.ComposePresenter {

    private static final Logger LOG = new Logger(ComposePresenterImpl.class);
    private final ComposeContract.ComposeView view;
    private static final int MAX_TYPE_1 = 1;
    private static final int MAX_TYPE_2 = 2;
    /**
     * This field and the ones below hold submit's arguments until onListLoaded needs them for the
     * publish request after the media round finishes.
     */
    private Boolean isVisible;
    private final MomentSender sender;
    /**
     * Set once publishing succeeds, so saveDraft then stores an empty draft instead of the text
     * still on the page.
     */
    private boolean finished = false;
    private Long momentId;
    private String content;
    private Location location;
    private CustomLocationParser customLocation;
    private Integer visibility;
    private long[] atUserIds;
    private Boolean isPublic;

    @Override
    public long getTimeoutMillis() {
        return sender.getTimeoutMillis();
    }

    @Override
    public MvpView getView() {
        return view;
    }

    @Override
    protected void onErrorHook(int action, String msg) {
        // The message is a MomentSenderImpl status code. "3" (video too long) shows the allowed
        // duration, formatted from the same limit the sender enforces. Any other message, such as
        // a server error text or "6", shows no toast here.
        if ("3".equals(msg)) {
            view.showToast(R.string.of, MediaFileUtils.formatDuration(sender.getTimeoutMillis(), null));
        } else if ("1".equals(msg)) {
            view.showToast(R.string.hf);
        } else if ("4".equals(msg)) {
            view.showToast(R.string.kf);
        } else if ("5".equals(msg)) {
            view.showToast(R.string.rf);
        } else if ("2".equals(msg)) {
            view.showToast(R.string.if__2);
        }
        // Action 1 is the media preparation round; only its errors hide the wait here.
        if (action == 1) {
            view.hideWait("send");
        }
    }

    @Override
    protected void onCompleteHook(int action) {
        if (action == 2) {
            view.hideWait("send");
        }
    }

    @Override
    protected void onProgressHook(int action, float progress) {
        if (action == 1) {
            view.setProgressPercent(progress);
        }
    }

    @Override
    protected void onListLoaded(int action, List<IMessageParser> list, boolean isEmpty) {
        // Action numbers match the ids given to the sender: 1 from submit's start call, 2 from the
        // send call below. The list for action 1 is the prepared one, with local URIs already
        // replaced.
        if (action == 1) {
            // media prepared, now publish the moment
            sender.send(2, momentId, content, list, customLocation, visibility, atUserIds, isPublic, isVisible, location, this);
        } else if (action == 2) {
            // send message finish
            view.onSendSuccess();
            // From here on saveDraft clears the stored draft.
            finished = true;
        }
    }

    @Override
    public void restoreDraft() {
        view.showDraft(sender.loadDraft());
    }

    @Override
    public void saveDraft(String text) {
        if (finished) {
            sender.persistDraft("");
        } else {
            sender.persistDraft(text);
        }
    }

    ComposePresenterImpl(ComposeContract.ComposeView view) {
        super(view);
        this.view = Objects.requireNonNull(view);
        // Constructing the sender also sends its config request for the allowed video duration.
        sender = new MomentSenderImpl();
    }

    @Override
    public void submit(Long momentId, List<IMessageParser> contents, String text, CustomLocationParser customLocation, Integer visibility, long[] atUserIds, Boolean isPublic, Boolean isVisible) {
        this.momentId = momentId;
        this.isVisible = isVisible;
        // A null list becomes an empty one, which the sender answers at once with its result, so a
        // text-only moment still reaches the publish step.
        if (contents == null) {
            contents = new ArrayList<>();
        }
        view.showWait(false, "send");
        this.content = text;
        this.customLocation = customLocation;
        this.visibility = visibility;
        this.atUserIds = atUserIds;
        this.isPublic = isPublic;
        // Location is requested only when permission is granted and location is enabled, and
        // sending then waits for the location callback. Otherwise no location is requested and
        // sending starts at once.
        if (PermissionUtils.isGranted(ZugaIM.getInstance(), PermissionEnum.ACCESS_COARSE_LOCATION, PermissionEnum.ACCESS_FINE_LOCATION) && LocationUtils.isLocationEnabled()) {
            // A final copy for the anonymous listener, since contents may have been reassigned
            // above.
            final List<IMessageParser> captured = contents;
            LocationHelper.instance.requestLocation(false, false, new LocationHelper.LocationListener() {
                @Override
                public MvpView getOwner() {
                    return ComposePresenterImpl.this.getView();
                }

                @Override
                public void onLocation(Location location) {
                    ComposePresenterImpl.this.location = location;
                    sender.start(1, captured, ComposePresenterImpl.this);
                }
            });
        } else {
            sender.start(1, contents, this);
        }
    }

}
