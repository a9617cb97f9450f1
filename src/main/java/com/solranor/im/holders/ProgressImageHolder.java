/*
 * Shows an image message in a bordered view whose size follows the image's aspect ratio. For
 * messages with direction 0 and status 0 it also shows a percentage fed by RatingEvent posts on
 * EventBus. bind chooses the image to load, preferring a local path from the args JSON, and
 * decides whether to listen for events. updateStatus reads the ratio from the args, sizes and pads
 * the view, and sets the border colour and progress overlay. onViewAttached and onViewDetached tie
 * the EventBus registration to the view being attached, so progress arrives only while the row is
 * attached and still pending.
 */
package com.solranor.im.holders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.helper.ViewTouchLocation;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.events.RatingEvent;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.parser.MessageParser;
import com.solranor.im.utils.LayoutConstants;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带进度的图片消息（发送需要显示进度）
 */
public class ProgressImageHolder extends BaseMessageHolder implements View.OnClickListener, View.OnLongClickListener {
    private BorderImageView borderImageView;
    private TextView percentView;
    private String imageUrl;

    /**
     * Pixel bounds for sizing: the long side gets maxWidth and the short side at least minWidth.
     */
    private final int minWidth = LayoutConstants.thumbnailSmall;
    private final int maxWidth = LayoutConstants.thumbnailLarge;
    private static final int DEFAULT_SIZE = 10;

    /**
     * Width-to-height ratio from the args key "r". It is reset to 1 on each updateStatus, and bind
     * reads it to choose the error drawable.
     */
    private float ratio = 1.0f;

    public ProgressImageHolder(View v) {
        super(v);
        avatarView = v.findViewById(R.id.Q8);
        borderImageView = v.findViewById(R.id.Q5);
        avatarView.setOnClickListener(this);
        borderImageView.setOnClickListener(this);
        ViewTouchLocation.setupTouchLocationTracking(borderImageView);
        borderImageView.setOnLongClickListener(this);
        percentView = v.findViewById(R.id.w3);
    }

    @Override
    public View getContentView() {
        // The border view's parent is returned as the content view.
        return (View) borderImageView.getParent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Q8) {
            notifyAction(7, null);
        } else if (v.getId() == R.id.Q5) {
            // A tap passes the resolved imageUrl, which may be a local path or the message
            // content.
            notifyAction(2, imageUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RatingEvent event) {
        // Only events whose getStars() equals this message's id update the text; the rating is
        // cast to int before "%" is appended.
        if (event.getStars() == message.getMessageId()) {
            if (percentView != null) {
                percentView.setText((int) event.getRating() + "%");
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.Q5) {
            int[] touchLocation = ViewTouchLocation.getTouchLocation(borderImageView);
            notifyLongClick(2, v, touchLocation[0], touchLocation[1]);
            return true;
        }
        return false;
    }

    /**
     * Attached (after bind, or back from the recycler's cache) it listens again while the picture
     * is still on its way, as bind does.
     */
    @Override
    public void onViewAttached() {
        // Uses the same condition as bind, direction 0 and status 0. The isRegistered check
        // matters because EventBus throws when a subscriber that is already registered is
        // registered again.
        if (message != null && message.getDirection() == 0 && message.getStatus() == 0
                && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetached() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void updateStatus(int status, int direction) {
        super.updateStatus(status, direction);
        // Reset before parsing so that a missing key or bad args give a square ratio instead of
        // the previous message's ratio.
        ratio = 1.0f;
        if (message.getArgs() != null) {
            try {
                JSONObject jsonObject = new JSONObject(message.getArgs());
                if (jsonObject.has("r")) {
                    ratio = (float) jsonObject.getDouble("r");
                }
            } catch (JSONException e) {
                Logger.getInstance().error(e.getMessage(), e);
            }
        }
        // Direction 0 gets one border colour. Other directions get a second colour when status is
        // 1 and the default colour otherwise.
        int color = Color.parseColor("#cccccc");
        boolean isSendFailed = status == 1;
        if (direction == 0) {
            color = Color.parseColor("#87baf4");
        } else {
            if (isSendFailed) {
                color = Color.parseColor("#f5c145");
            }
        }
        borderImageView.setBorderColor(color);
        borderImageView.setBorderWidth(ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.c0));
        if (direction == 1) {
            // Example with maxWidth 200 and minWidth 80: ratio 2 gives 200×100, ratio 4 gives
            // 200×50 raised to 200×80, and ratio 0.5 gives 100×200. Direction 1 builds
            // LinearLayout params and uses no left padding; other directions build RelativeLayout
            // params and use no right padding.
            if (ratio > 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWidth, Math.max((int) (maxWidth / ratio), minWidth));
                borderImageView.setLayoutParams(layoutParams);
            } else if (ratio <= 1){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.max((int) (maxWidth * ratio), minWidth), maxWidth);
                borderImageView.setLayoutParams(layoutParams);
            }
            borderImageView.setPaddings(0, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE);
        } else {
            if (ratio > 1) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(maxWidth, Math.max((int) (maxWidth / ratio), minWidth));
                borderImageView.setLayoutParams(layoutParams);
            } else if (ratio <= 1){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.max((int) (maxWidth * ratio), minWidth), maxWidth);
                borderImageView.setLayoutParams(layoutParams);
            }
            borderImageView.setPaddings(DEFAULT_SIZE, DEFAULT_SIZE, 0, DEFAULT_SIZE);

            // The progress overlay is set only in this non-1 direction branch. Status 0 shows the
            // percent text with a cover colour and circle; other statuses hide the text and turn
            // the circle off.
            if (message.getStatus() == 0) {
                percentView.setVisibility(View.VISIBLE);
                borderImageView.setCoverColor(ZugaIM.getInstance().getResources().getColor(R.color.v));
                borderImageView.setCircleEnabled(true);
            } else {
                percentView.setVisibility(View.GONE);
                borderImageView.setCircleEnabled(false);
            }
        }
        // Needed because the layout params and paddings were changed after the view was laid out.
        borderImageView.requestLayout();
    }

    @Override
    public void bind(BaseFragment fragment, MessageParser msg, boolean isFirstItem, boolean isLastItem) {
        // Cleared before super.bind so that a recycled holder can't reuse the previous message's
        // path.
        imageUrl = null;
        super.bind(fragment, msg, isFirstItem, isLastItem);
        // JSON and NullPointerException failures are logged and control continues into the finally
        // block.
        try {
            JSONObject jsonObject = new JSONObject(msg.getArgs());
            if (jsonObject.has("p")) {
                imageUrl = jsonObject.getString("p");
            }
        } catch (JSONException | NullPointerException e) {
            Logger.getInstance().error(e.getMessage(), e);
        } finally {
            // fall back to the message content when the local path can't be opened
            if (TextUtils.isEmpty(imageUrl) || !MediaFileUtils.canOpenUri(MediaFileUtils.parseUriOrFile(imageUrl))) {
                imageUrl = msg.getMessageContent();
            }
        }
        // Keeps a non-null string for the loader even when the message content is null.
        if (imageUrl == null) {
            imageUrl = "";
        }
        // The error drawable depends on the ratio left by the most recent updateStatus: ve when
        // the ratio is above 1, we otherwise.
        int res = R.drawable.we;
        if (ratio > 1) {
            res = R.drawable.ve;
        }
        ImageLoader.newBuilder()
                .load2(imageUrl)
                .enableCdn()
                .error(res)
                .loadIntoViewScaled(borderImageView, borderImageView);
        // Only messages with direction 0 and status 0 listen. Every other bind drops any
        // registration left over from the message this holder showed before.
        if (message.getDirection() == 0) {
            if (message.getStatus() == 0) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } else if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
