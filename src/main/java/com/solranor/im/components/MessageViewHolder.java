/*
 * Binds one favourited message into a row: avatar, sender name and formatted time, then a content
 * area chosen by message type. Types 0 to 3 (text, image, link card, video thumbnail) each show
 * their own view and hide the others. Any other type leaves the visibilities set by the previous
 * bind. Image and video sizes are picked from MediaSizes aspect-ratio buckets at a fixed thumbnail
 * height. The constructor disables the content views and makes them non-clickable, so they do not
 * take clicks themselves.
 */
package com.solranor.im.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.moment.MediaSizes;
import com.solranor.im.parser.FavouriteParser;
import com.solranor.im.parser.ParserFactory;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.LayoutConstants;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    private final int minWidth = LayoutConstants.thumbnailSmall;
    private final int maxWidth = LayoutConstants.thumbnailLarge;
    /**
     * Applied to all four corners of the video thumbnail.
     */
    private final int cornerRadius = ResourceUtils.getDimen(R.dimen.Y);

    private VerticalTextView timeView;
    private VerticalTextView titleView;
    private VerticalTextView bodyView;
    private ImageView avatarView;
    private ImageView imageView;
    private VideoThumbView videoThumbView;
    private View cardView;
    private ImageView cardImageView;
    private VerticalTextView cardTitleView;

    public MessageViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.V1);
        titleView = itemView.findViewById(R.id.U1);
        timeView = itemView.findViewById(R.id.X1);
        bodyView = itemView.findViewById(R.id.W1);
        imageView = itemView.findViewById(R.id.T1);
        cardImageView = itemView.findViewById(R.id.a5);
        cardTitleView = itemView.findViewById(R.id.b5);
        cardView = itemView.findViewById(R.id.V4);
        videoThumbView = itemView.findViewById(R.id.Y1);
        cardView.setClickable(false);
        cardView.setEnabled(false);
        bodyView.setClickable(false);
        bodyView.setEnabled(false);
        videoThumbView.setClickable(false);
        videoThumbView.setEnabled(false);
        imageView.setClickable(false);
        imageView.setEnabled(false);
    }

    /**
     * The video view is checked before the image view. The result is null for text and link-card
     * rows, and for an image row whose JSON failed to parse.
     */
    public View getVisibleMediaView() {
        if(videoThumbView.getVisibility() == View.VISIBLE){
            return videoThumbView;
        }
        if(imageView.getVisibility() == View.VISIBLE){
            return imageView;
        }
        return null;
    }

    public void bind(FavouriteParser message){
        ImageLoader.newBuilder()
                .load2(message.getFromProfile()).enableCdn()
                .loadIntoViewScaled(avatarView, avatarView);

        titleView.setText(message.getFromName());
        timeView.setText(TimeFormatter.formatTime(message.getTimestamp()));
        switch (message.getType()){
            case 0:{//text
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(message.getDisplayContent());
                imageView.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                videoThumbView.setVisibility(View.GONE);
                break;
            }
            case 1:{//image
                imageView.setVisibility(View.VISIBLE);
                try {
                    // Image content is JSON with keys w, h and u (the image address).
                    JSONObject jsonObject = new JSONObject(message.getDisplayContent());
                    int w = jsonObject.getInt("w");
                    int h = jsonObject.getInt("h");
                    float ratio = (float)w / h;
                    // pickRatio returns a pair of numbers, and the second dimension is theHeight
                    // times shape[1] divided by shape[0] using integer division. For example, a
                    // {3,4} pair and a thumbnail height of 300 give 400.
                    int[] shape = MediaSizes.pickRatio(ratio);
                    int theHeight = MediaSizes.getThumbHeight();
                    int theWidth = theHeight * shape[1] / shape[0];
                    // LayoutParams takes width first, so theHeight becomes the view's width and
                    // theWidth its height.
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(theHeight, theWidth));
                    ImageLoader.newBuilder()
                            .load2(jsonObject.getString("u")).enableCdn()
                            .loadIntoViewScaled(imageView, imageView);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON or a missing key hides the image, which leaves nothing shown in the
                    // content area for this row.
                    imageView.setVisibility(View.GONE);
                }
                bodyView.setVisibility(View.GONE);
                videoThumbView.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                break;
            }
            case 2: {//link card
                cardView.setVisibility(View.VISIBLE);
                bodyView.setVisibility(View.GONE);
                videoThumbView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                ImageLoader.newBuilder()
                        .load2(message.getLinkParser().getImage()).enableCdn()
                        .loadIntoViewScaled(cardImageView, cardImageView);
                cardTitleView.setText(message.getLinkParser().getTitle());
                break;
            }
            case 3:{//video card
                cardView.setVisibility(View.GONE);
                bodyView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                videoThumbView.setVisibility(View.VISIBLE);
                // If parsing fails, the thumbnail view stays visible but gets no new thumbnail,
                // size or corners.
                VideoParser videoParser = ParserFactory.createParserOf(VideoParser.class, message.getDisplayContent());
                if(videoParser != null){
                    int[] wh = MediaSizes.pickRatio((float)videoParser.getCoverWidth() / videoParser.getCoverHeight());
                    int theHeight = MediaSizes.getThumbHeight();
                    // Sized the same way as the image case; setSize receives theHeight first.
                    int theWidth = theHeight * wh[1] / wh[0];
                    videoThumbView.loadThumb(videoParser.getCoverUrl().toString(), videoParser.getVideoDuration());
                    videoThumbView.setSize(theHeight, theWidth);
                    videoThumbView.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
                }
                break;
            }
        }
    }
}
