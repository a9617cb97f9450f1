/*
 * Shows a video chat message as a rounded thumbnail, sized from the cover's shape and bordered by
 * send state. updateStatus parses the video data and sets size, corners and border. bind then
 * loads the cover using the aspectRatio and videoParser that updateStatus left behind. For an
 * outgoing pending message, the holder subscribes to EventBus and maps two progress events onto
 * one bar: the first phase fills 0 to 50 and the upload fills 50 to 100.
 */
package com.solranor.im.holders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.VideoThumbView;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.ViewTouchLocation;
import com.solranor.im.parser.MessageParser;
import com.solranor.im.parser.ParserFactory;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.senders.VideoProgressEvent;
import com.solranor.im.services.MediaUploader;
import com.solranor.im.utils.LayoutConstants;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMessageHolder extends BaseMessageHolder implements View.OnClickListener, View.OnLongClickListener {
  private static final Logger LOG = new Logger(VideoMessageHolder.class);
  private final int minSizePx = LayoutConstants.thumbnailSmall;
  private final int maxSizePx = LayoutConstants.thumbnailLarge;
  private float aspectRatio;
  private VideoThumbView thumbView;
  private float cornerRadius;
  private boolean sending = false;
  private VideoParser videoParser;

  public VideoMessageHolder(View view) {
    super(view);
    avatarView = (ImageView) view.findViewById(R.id.Q8);
    thumbView = (VideoThumbView) view.findViewById(R.id.U5);
    avatarView.setOnClickListener(this);
    thumbView.setOnClickListener(this);
    thumbView.setOnLongClickListener(this);
    ViewTouchLocation.setupTouchLocationTracking(thumbView);
    cornerRadius = DensityUtils.dipToPx(view.getContext(), 10);
  }

  @Override
  public View getContentView() {
    return (View) thumbView.getParent();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.Q8) {
      notifyAction(7, null);
    } else if (v.getId() == R.id.U5) {
      // Avatar taps report action 7. Thumbnail taps report action 9 with the video URI.
      notifyAction(9, videoParser.getVideoUrl());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(MediaUploader.UploadProgressEvent event) {
    if (event.getTaskId() == message.getMessageId()) {
      // Once the first phase has run, this progress fills the second half
      if (sending) {
        // For example, upload progress 40 after the first phase shows 40 / 2 + 50 = 70.
        thumbView.setProgress(event.getProgress() / 2.0F + 50.0F);
      } else {
        thumbView.setProgress(event.getProgress());
      }
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (v.getId() == R.id.U5) {
      int loc[] = ViewTouchLocation.getTouchLocation(v);
      notifyLongClick(9, v, loc[0], loc[1]);
      return true;
    }
    return false;
  }

  @Override
  public void onViewDetached() {
    // Unregistering on detach stops progress events from reaching an off-screen holder. bind
    // registers again when it is needed.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  public void updateStatus(int position, int status) {
    super.updateStatus(position, status);
    videoParser = null;
    // The args are tried first. If they do not parse, lack either URI, or either URI cannot be
    // opened, the video is parsed from the message content instead.
    if (!TextUtils.isEmpty(message.getArgs())) {
      videoParser = ParserFactory.createParserOf(VideoParser.class, message.getArgs());
    }
    if (videoParser == null
        || videoParser.getVideoUrl() == null
        || videoParser.getCoverUrl() == null
        || !MediaFileUtils.canOpenUri(videoParser.getVideoUrl())
        || !MediaFileUtils.canOpenUri(videoParser.getCoverUrl())) {
      videoParser = ParserFactory.createParserOf(VideoParser.class, message.getMessageContent());
    }
    int coverWidth = videoParser.getCoverWidth();
    int coverHeight = videoParser.getCoverHeight();
    int w;
    int h;
    aspectRatio = (float) coverWidth/coverHeight;
    // A cover wider than it is tall caps the width at thumbnailLarge and scales the height to
    // match; other covers cap the height. Each side is then raised to at least thumbnailSmall. For
    // example, a 1920 by 1080 cover with a 300px maximum gives w 300 and h 1080 * 300 / 1920 = 168
    // in integer math.
    if (aspectRatio > 1) {
      w = Math.min(coverWidth, maxSizePx);
      h = coverHeight * w / coverWidth;
    } else {
      h = Math.min(coverHeight, maxSizePx);
      w = coverWidth * h / coverHeight;
    }
    if (w < minSizePx) w = minSizePx;
    if (h < minSizePx) h = minSizePx;
    thumbView.setSize(w, h);
    if (status == 1) {
      thumbView.setCornerRadii(0, cornerRadius, cornerRadius, cornerRadius);
    } else {
      thumbView.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, 0);
    }
    int gray = Color.parseColor("#cccccc");
    // The border is blue for status 0, amber when position is 1 for any other status, and gray
    // otherwise.
    boolean error = position == 1;
    int color = status == 0 ? Color.parseColor("#87baf4") : error ? Color.parseColor("#f5c145")
        : gray;
    thumbView.setBorderColor(color);
    thumbView.setBorderWidth(ZugaIM.getInstance()
        .getResources()
        .getDimensionPixelOffset(R.dimen.c0));
  }

  @Override
  public void bind(
      BaseFragment fragment,
      MessageParser itemData,
      boolean showAvatar,
      boolean showTimestamp) {
    super.bind(fragment, itemData, showAvatar, showTimestamp);
    // sending is cleared on every bind so a reused holder starts its bar in the first phase.
    sending = false;
    // Only direction 0 with status 0 subscribes to progress. Every other message unregisters and
    // shows a full bar.
    if (message.getDirection() == 0 && message.getStatus() == 0) {
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    } else {
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
      thumbView.setProgress(100);
    }
    int res;
    if (aspectRatio > 1) {
      res = R.drawable.Bf;
    } else {
      res = R.drawable.Cf;
    }
    thumbView.setPlaceHolder(res);
    thumbView.loadThumb(videoParser.getCoverUrl().toString(), videoParser.getVideoDuration());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(VideoProgressEvent event) {
    if (event.getMessageID() == message.getMessageId()) {
      // Setting sending moves later upload events into the 50 to 100 half. A first-phase progress
      // of 60 shows 30.
      sending = true;
      thumbView.setProgress(event.getProgress() / 2.0F);
    }
  }
}
