/*
 * Shows a small confirmation dialog that previews one chat message, with a title, an optional
 * profile image and positive and negative buttons. Callers build it by chaining setters that
 * return the dialog. setMessage picks a show method by the parser's runtime type, and each show
 * method makes its own content view visible and hides the others it handles. The constructor finds
 * every view, so all setters depend on it having run. Clicking either button dismisses the dialog
 * first and then reports the button's index to the listener, if one is set.
 */
package com.solranor.im.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.activities.VideoPlayerActivity;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.parser.ArticleParser;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.parser.LocationParser;
import com.solranor.im.parser.NameCardParser;
import com.solranor.im.parser.PlatformCardParser;
import com.solranor.im.parser.TextParser;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.LayoutConstants;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public class MessagePreviewDialog extends Dialog implements View.OnClickListener {
    /**
     * This is the index passed to ButtonClickListener for the positive button; the negative button
     * reports 1, which is held in the private constant below.
     */
    public static final int BUTTON_POSITIVE = 0;
    private static final int BUTTON_NEGATIVE = 1;

    private VerticalTextView titleView;
    private VerticalButton negativeButton;
    private VerticalButton positiveButton;
    private VerticalTextView textView;
    private ImageView imageView;
    private GroupProfileView profileView;
    private VerticalTextView articleDesc;
    private ImageView articleImage;
    private View articleContainer;
    private ButtonClickListener buttonClickListener;
    private VideoThumbView videoThumb;
    private View locationContainer;
    private ImageView locationImage;

    public MessagePreviewDialog(Context context) {
        super(context);
        // The title feature must be dropped before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.w1);
        titleView = findViewById(R.id.r2);
        profileView = findViewById(R.id.q2);
        positiveButton = findViewById(R.id.p);
        negativeButton = findViewById(R.id.o);
        textView = findViewById(R.id.o2);
        imageView = findViewById(R.id.m2);
        videoThumb = findViewById(R.id.p2);
        videoThumb.setMode(2);

        articleContainer = findViewById(R.id.V4);
        articleImage = findViewById(R.id.a5);
        articleDesc = findViewById(R.id.b5);
        locationContainer = findViewById(R.id.n2);
        locationImage = findViewById(R.id.B5);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // The window wraps its content, dims what lies behind it by half, and gets a transparent
        // background so the window adds no fill of its own around the layout.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.WRAP_CONTENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.dimAmount = 0.5f;
            window.setAttributes(p);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A back press cancels the dialog without reaching the button listener.
        setCancelable(true);
    }

    private void onVideoThumbClick(VideoParser parser, View view) {
        VideoPlayerActivity.playVideo(getContext(), parser, 0, false, true);
    }

    private void showImage(ImageMessage parser) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The image is fitted into a square of LayoutConstants.thumbnailLarge. An aspect of 2
        // keeps the full width and halves the height, an aspect of 0.5 keeps the full height and
        // halves the width, and a zero or negative aspect is treated as 1.
        int size = LayoutConstants.thumbnailLarge;
        int width, height;

        double reqAspect = parser.getAspectRatio();
        //小于等于0时宽高一致
        if (reqAspect <= 0) reqAspect = 1;

        if (reqAspect > 1) {
            width = size;
            height = (int) (size / reqAspect);
        } else if (reqAspect < 1) {
            width = (int) (size * reqAspect);
            height = size;
        } else {
            width = size;
            height = size;
        }

        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        // The layout params object was changed in place, so requestLayout is what makes the new
        // size take effect.
        imageView.requestLayout();

        ImageLoader.newBuilder()
                .loadUri(parser.getUri())
                .setDiskCacheOnly(true)
                .loadIntoViewScaled(imageView, imageView);

        textView.setVisibility(View.GONE);
        articleContainer.setVisibility(View.GONE);
        videoThumb.setVisibility(View.GONE);

        // Resetting the window to wrap content lets the dialog resize around the newly sized
        // image.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.WRAP_CONTENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }
    }

    private void showText(String text) {
        // Shows only the text view among the content views; setTextWithCount also displays its
        // formatted count through this method.
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        articleContainer.setVisibility(View.GONE);
        videoThumb.setVisibility(View.GONE);
        textView.setText(text);
    }

    private void showArticle(String url, String desc) {
        // Shared by article, link, platform card and name card messages: url is loaded as the
        // cover image with enableCdn, and desc becomes the caption.
        articleContainer.setVisibility(View.VISIBLE);
        ImageLoader.newBuilder()
                .load2(url)
                .enableCdn()
                .loadIntoViewScaled(articleImage, articleImage);
        articleDesc.setText(desc);

        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        videoThumb.setVisibility(View.GONE);
    }

    private void showLocation(LocationParser parser) {
        // The map image at the parser's URL is loaded the same way as article covers.
        locationContainer.setVisibility(View.VISIBLE);
        String url = parser.getMapUrl();
        ImageLoader.newBuilder()
                .load2(url)
                .enableCdn()
                .loadIntoViewScaled(locationImage, locationImage);
    }

    private void showSticker(Sticker sticker) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Uses the same sizing as showImage but within LayoutConstants.badgeSize, taking the
        // aspect from the sticker's width over its height. For example, a 200 by 100 sticker gives
        // an aspect of 2, so the height is half the size.
        int size = LayoutConstants.badgeSize;
        int width, height;

        double reqAspect = (double) sticker.getWidth() / (double) sticker.getHeight();
        //小于等于0时宽高一致
        if (reqAspect <= 0) reqAspect = 1;

        if (reqAspect > 1) {
            width = size;
            height = (int) (size / reqAspect);
        } else if (reqAspect < 1) {
            width = (int) (size * reqAspect);
            height = size;
        } else {
            width = size;
            height = size;
        }

        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        imageView.requestLayout();

        ImageLoader.newBuilder()
                .loadUri(sticker.getUri())
                .setDiskCacheOnly(true)
                .loadIntoViewScaled(imageView, imageView);

        textView.setVisibility(View.GONE);
        articleContainer.setVisibility(View.GONE);
        videoThumb.setVisibility(View.GONE);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.WRAP_CONTENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }
    }

    private void showVideo(VideoParser videoParser) {
        articleContainer.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        videoThumb.setVisibility(View.VISIBLE);
        // The listener captures this parser, so tapping the thumbnail plays the video shown in the
        // preview.
        videoThumb.setOnClickListener(view -> onVideoThumbClick(videoParser, view));

        // Float division keeps fractional ratios. For example, a 1280 by 720 cover gives about
        // 1.78, so the width is the full size and the height is the size divided by 1.78.
        float aspectRatio = (float) videoParser.getCoverWidth() / videoParser.getCoverHeight();
        int sizeMax = LayoutConstants.thumbnailLarge;

        int width, height;
        if (aspectRatio > 1) {
            width = sizeMax;
            height = (int) (sizeMax / aspectRatio);
        } else if (aspectRatio < 1) {
            height = sizeMax;
            width = (int) (sizeMax * aspectRatio);
        } else {
            height = sizeMax;
            width = sizeMax;
        }

        videoThumb.setSize(width, height);
        videoThumb.setMode(2);
        // All four corners get the same radius, read from a dimension resource.
        int radius = ResourceUtils.getDimensionPixelSize(R.dimen.Y);
        videoThumb.setCornerRadii(radius, radius, radius, radius);
        videoThumb.loadThumb(videoParser.getCoverUrl().toString(), videoParser.getVideoDuration());
    }

    public MessagePreviewDialog setPositiveHighlight(boolean isHighlight) {
        // Switches the positive button between two fixed text colors, using the first when
        // highlighted.
        if (isHighlight) {
            positiveButton.setTextColor(Color.parseColor("#ff5d51"));
        } else {
            positiveButton.setTextColor(Color.parseColor("#3d6891"));
        }
        return this;
    }

    public MessagePreviewDialog setMessage(IMessageParser messageParser) {
        // The first matching type wins. A null parser or an unlisted type matches no branch, so
        // the content views stay as they were.
        if (messageParser instanceof TextParser) {
            showText(((TextParser) messageParser).getText());
        } else if (messageParser instanceof ImageMessage) {
            showImage((ImageMessage) messageParser);
        } else if (messageParser instanceof ArticleParser) {
            ArticleParser parser = (ArticleParser) messageParser;
            showArticle(parser.getCover(), parser.getTitle());
        } else if (messageParser instanceof LinkParser) {
            LinkParser parser = (LinkParser) messageParser;
            showArticle(parser.getImage(), parser.getTitle());
        } else if (messageParser instanceof PlatformCardParser) {
            PlatformCardParser parser = (PlatformCardParser) messageParser;
            showArticle(parser.getProfile(), parser.getName());
        } else if (messageParser instanceof NameCardParser) {
            // A name card carries only an id, so the account is looked up and its profile image
            // and nickname are used as the cover and caption.
            AccountSimple simple = AccountSimple.find(((NameCardParser) messageParser).getId());
            showArticle(simple.getProfile(), simple.getNickName());
        } else if (messageParser instanceof VideoParser) {
            showVideo((VideoParser) messageParser);
        } else if (messageParser instanceof LocationParser) {
            showLocation((LocationParser) messageParser);
        } else if (messageParser instanceof Sticker) {
            showSticker((Sticker) messageParser);
        }
        return this;
    }

    public MessagePreviewDialog setGroupProfile(String profileUrl, boolean isGroup, Activity activity) {
        // The image loader is bound to the given activity rather than to the dialog.
        profileView.setImages(profileUrl, isGroup, ImageLoader.withActivity(activity));
        return this;
    }

    public MessagePreviewDialog setTitleRes(int title) {
        titleView.setText(getContext().getString(title));
        return this;
    }

    public MessagePreviewDialog setTitleText(String title) {
        // The title is formatted into a string resource, so the caller passes only the variable
        // part.
        titleView.setText(getContext().getString(R.string.Ye, title));
        return this;
    }

    public MessagePreviewDialog setTextWithCount(int count) {
        // Formats the count into a string resource and shows it as the text preview, hiding the
        // image, article and video views.
        showText(getContext().getString(R.string.ab, count));
        return this;
    }

    public MessagePreviewDialog setNegativeText(int text) {
        negativeButton.setText(getContext().getString(text));
        return this;
    }

    public MessagePreviewDialog setNegativeLabel(String label) {
        negativeButton.setText(label);
        return this;
    }

    public MessagePreviewDialog setNegativeVisible(boolean isVisible) {
        negativeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the listener is told, whichever button was pressed; with
        // no listener set, a click only closes the dialog.
        dismiss();
        if (buttonClickListener != null) {
            // Buttons are told apart by view id, with the positive button mapped to 0 and the
            // negative button to 1.
            if (view.getId() == R.id.p) {
                buttonClickListener.onButtonClick(BUTTON_POSITIVE);
            }
            if (view.getId() == R.id.o) {
                buttonClickListener.onButtonClick(BUTTON_NEGATIVE);
            }
        }
    }

    public MessagePreviewDialog setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }

    public MessagePreviewDialog setPositiveText(int text) {
        positiveButton.setText(getContext().getString(text));
        return this;
    }

    public MessagePreviewDialog setPositiveLabel(String label) {
        positiveButton.setText(label);
        return this;
    }

    /**
     * Receives BUTTON_POSITIVE (0) for the positive button, or 1 for the negative button.
     */
    public interface ButtonClickListener {
        void onButtonClick(int buttonIndex);
    }
}
