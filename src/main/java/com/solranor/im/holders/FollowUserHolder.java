/*
 * Row holder for a user entry with an avatar, a name, and an optional time, follow button and
 * description. create inflates the row and bind fills it, hiding each optional view when its value
 * is absent. A tap on an enabled follow button reports the holder's adapter position to the
 * FollowClickListener the caller set. Every branch sets visibility explicitly, so a recycled row
 * keeps nothing from its previous binding.
 */
package com.solranor.im.holders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

public class FollowUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final Logger logger = new Logger(FollowUserHolder.class);
    private FollowClickListener followClickListener;

    public final BorderImageView avatarView;
    public final VerticalTextView nameView;
    public final VerticalTextView timeView;
    public final VerticalTextView followView;
    public final VerticalTextView descriptionView;

    private FollowUserHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.F);
        nameView = itemView.findViewById(R.id.Ic);
        timeView = itemView.findViewById(R.id.Sc);
        followView = itemView.findViewById(R.id.vc);
        descriptionView = itemView.findViewById(R.id.Ac);

        followView.setOnClickListener(this);
    }


    /**
     * Inflated without attaching to the parent, because RecyclerView adds the row itself.
     */
    public static FollowUserHolder create(ViewGroup parent){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.I,
                parent, false);
        return new FollowUserHolder(itemView);
    }

    public void bind(@NonNull Fragment fragment,
                     @NonNull String avatarUrl,
                     @NonNull String name,
                     long time,
                     @Nullable String followText,
                     boolean followEnabled,
                     String description) {
        // The placeholder shows until the image from avatarUrl is loaded.
        ImageLoader.withFragment(fragment)
                .load(avatarUrl)
                .placeholder(R.drawable.Ng)
                .applyDefaults()
                .into(avatarView);
        nameView.setText(name);
        // A time of 0 means none and hides the time view; any other value is formatted by
        // TimeFormatter.
        if(time==0){
            ViewUtils2.setVisibilityAll(View.GONE, timeView);
        } else {
            timeView.setText(TimeFormatter.formatDefault(time));
            ViewUtils2.setVisibilityAll(View.VISIBLE, timeView);
        }

        // Null or empty text hides the button. When it is shown, enabled, clickable and the
        // listener all follow followEnabled, so a disabled button neither looks active nor reacts.
        if(TextUtils.isEmpty(followText)){
            ViewUtils2.setVisibilityAll(View.GONE, followView);
        } else {
            followView.setText(followText);
            followView.setEnabled(followEnabled);
            followView.setClickable(followEnabled);
            if(followEnabled){
                followView.setOnClickListener(this);
            } else {
                followView.setOnClickListener(null);
            }
            logger.debug("followEnabled: "
                    +followEnabled+" mFollowView.isEnabled(): "+followView.isEnabled()
                    +" mFollowView.clickable: "+followView.isClickable());
            ViewUtils2.setVisibilityAll(View.VISIBLE, followView);
        }

        // Only null hides the description. An empty string keeps the view visible with no text,
        // unlike the follow-text check above.
        if (description == null) {
            ViewUtils2.setVisibilityAll(View.GONE, descriptionView);
        } else {
            ViewUtils2.setVisibilityAll(View.VISIBLE, descriptionView);
            descriptionView.setText(description);
        }
    }

    public void setFollowClickListener(FollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    @Override
    public void onClick(View v) {
        logger.debug("v: "+v +" v.isEnabled(): "+v.isEnabled()+" v.clickable: "+v.isClickable());
        // getAdapterPosition can return RecyclerView.NO_POSITION when the row is no longer bound,
        // and the listener receives it unchanged.
        if(v.isEnabled()
                && followClickListener !=null){
            followClickListener.onPositionClicked(getAdapterPosition());
        }
    }

    public interface FollowClickListener {
        void onPositionClicked(int position);
    }
}
