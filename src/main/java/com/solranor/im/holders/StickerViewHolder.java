/*
 * Shows a sticker message as a sized image that opens on tap and reports long presses with the
 * touch position. updateStatus resolves the Sticker and sizes the container. bind then reads that
 * field and either loads the image or, for an uncached http sticker over the size limit, shows a
 * download prompt. A download registers the holder on EventBus. When the file is ready,
 * imageCallback posts a UriEvent, and each registered holder bound to the same URI unregisters and
 * calls showImage.
 */
package com.solranor.im.holders;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.events.UriEvent;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.ViewTouchLocation;
import com.solranor.im.helper.image.FileTarget;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.parser.MessageParser;
import com.solranor.im.parser.ParserFactory;
import com.solranor.im.utils.LayoutConstants;
import com.solranor.im.utils.MediaFileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickerViewHolder extends BaseMessageHolder implements View.OnClickListener,
        View.OnLongClickListener {

    private static final long IMAGE_SIZE_LIMIT = 1024 * 1024L; // 1M
    private final RelativeLayout container;
    private final BorderImageView imageView;
    private final ImageView downloadIcon;
    private final ProgressBar progressBar;
    private final TextView sizeText;
    private Sticker sticker;
    /**
     * maxSize is the starting floor for the shorter side of the displayed sticker, and
     * maxDimension is the cap for each side.
     */
    private final int maxSize = LayoutConstants.thumbnailSmall;
    private final int maxDimension = LayoutConstants.thumbnailLarge;

    /**
     * True from a tap on the download prompt until the next bind; it makes imageCallback broadcast
     * the finished download instead of showing it directly.
     */
    private boolean downloading = false;

    public StickerViewHolder(View v) {
        super(v);
        container = v.findViewById(R.id.v8);
        avatarView = v.findViewById(R.id.Q8);
        imageView = v.findViewById(R.id.Q5);
        downloadIcon = v.findViewById(R.id.l4);
        progressBar = v.findViewById(R.id.M3);
        sizeText = v.findViewById(R.id.va);

        avatarView.setOnClickListener(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(this);
        ViewTouchLocation.setupTouchLocationTracking(imageView);
        imageView.setOnLongClickListener(this);
    }

    @Override
    public View getContentView() {
        return (View) container.getParent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Q8) {
            notifyAction(7, null);
        } else if (v.getId() == R.id.Q5) {
            notifyAction(11, sticker.getUri());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UriEvent event) {
        // Matching is by URI, so every registered holder showing the same sticker reacts to one
        // finished download; unregistering first stops a later event from reloading it.
        if (sticker != null && sticker.getUri().equals(event.getUri())) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            showImage();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.Q5) {
            int[] touchLocation = ViewTouchLocation.getTouchLocation(imageView);
            notifyLongClick(11, v,
                    touchLocation[0], touchLocation[1]);
            return true;
        }
        return false;
    }

    @Override
    public void onViewDetached() {
        // Unregistering on detach stops a holder that is off screen from reacting to downloads.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void updateStatus(int status, int senderOrReceiver) {
        super.updateStatus(status, senderOrReceiver);

        // Regain the uri
        sticker = null;
        // The URI in args is preferred. Message content is the fallback whenever args are empty,
        // fail to parse, lack a URI or point to a URI that cannot be opened.
        if (!TextUtils.isEmpty(message.getArgs())) {
            sticker = ParserFactory.createParserOf(Sticker.class, message.getArgs());
        }
        if (sticker == null || sticker.getUri() == null || !MediaFileUtils.canOpenUri(sticker.getUri())) {
            sticker = ParserFactory.createParserOf(Sticker.class, message.getMessageContent());
        }
        if (sticker == null) {
            // With no sticker, the container keeps whatever layout params it had from an earlier
            // binding.
            return;
        }

        int w = sticker.getWidth();
        int h = sticker.getHeight();

        int imageHeight;
        int imageWidth;
        // Example with maxSize 120 and maxDimension 240: a 400x200 sticker has ratio 2, so height
        // = max(120, 200) = 200 and width = 400. Width then exceeds 240 and is clamped to 240,
        // giving height 120.
        float ratio = (float) w / h;
        if (ratio > 1) {
            imageHeight = Math.max(maxSize, h);
            imageWidth = (int) (imageHeight * ratio);
        } else {
            imageWidth = Math.max(maxSize, w);
            imageHeight = (int) (imageWidth / ratio);
        }
        // Each side is clamped in turn, and the other side is recomputed from ratio so the aspect
        // ratio is kept.
        if (imageHeight > maxDimension) {
            imageHeight = maxDimension;
            imageWidth = (int) (imageHeight * ratio);
        }
        if (imageWidth > maxDimension) {
            imageWidth = maxDimension;
            imageHeight = (int) (imageWidth / ratio);
        }

        if (senderOrReceiver == 1) {
            container.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        } else {
            container.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        }

        imageView.setImageResource(R.color.V);
    }

    @Override
    public void bind(BaseFragment context, MessageParser message, boolean first, boolean last) {
        super.bind(context, message, first, last);
        // A recycled holder may still show a previous sticker's download UI or click handler, so
        // all of them are reset before loading.
        downloadIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
        downloading = false;
        imageView.setOnClickListener(this);

        // Without a sticker URI from updateStatus there is nothing to load.
        if (sticker == null || sticker.getUri() == null) {
            return;
        }
        Uri uri = sticker.getUri();
        // Only the plain http scheme goes through the size check; any other scheme loads at once.
        if (!"http".equals(uri.getScheme())) {
            ImageLoader.newBuilder().loadUri(uri)
                    .intoTargetFromViewContext(imageCallback, imageView);
            return;
        }

        if (sticker.getLength() > IMAGE_SIZE_LIMIT) {
            // A cached large sticker needs no download, so it loads like a small one.
            if (ImageLoader.newBuilder().loadUri(uri).isCached()) {
                ImageLoader.newBuilder().loadUri(uri)
                        .intoTargetFromViewContext(imageCallback, imageView);
                return;
            }
            downloadIcon.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            sizeText.setText(MediaFileUtils.formatFileSize(sticker.getLength()));
            // Tapping now starts the download instead of opening the sticker; showImage later
            // restores this holder as the click listener.
            imageView.setOnClickListener(v -> startDownload(uri, v));
        } else {
            ImageLoader.newBuilder().loadUri(uri)
                    .intoTargetFromViewContext(imageCallback, imageView);
        }
    }

    private void startDownload(Uri uri, View view) {
        downloading = true;
        // Registration comes before the load so that the UriEvent posted when the file is ready
        // reaches this holder.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        downloadIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        ImageLoader.newBuilder().loadUri(uri).intoTargetFromViewContext(imageCallback, imageView);
    }

    private void showImage() {
        progressBar.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
        imageView.setOnClickListener(this);

        // Loads the image scaled to maxDimension, with the placeholder colour on error; both the
        // direct path and the event-driven path end in this step.
        ImageLoader.newBuilder().loadUri(sticker.getUri())
                .error(R.color.V)
                .size(maxDimension)
                .loadIntoViewScaled(imageView, imageView);
    }

    private final FileTarget imageCallback = new FileTarget() {

        @Override
        public void onFileReady(File output) {
            if (downloading) {
                EventBus.getDefault().post(new UriEvent(sticker.getUri()));
            } else {
                showImage();
            }
        }
    };

}
