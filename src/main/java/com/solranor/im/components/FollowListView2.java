/*
 * Inflates a fixed layout into itself and fills it with a title and up to ten rounded avatars
 * loaded from follower profile URLs, or shows an empty icon instead. setFollowData switches
 * visibility between the avatar container and the empty icon and rebuilds the avatars on each
 * call. getMaxAvatarCount estimates how many avatars of avatarSize, separated by avatarOverlap,
 * fit in a given width.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

import java.util.List;

public class FollowListView2 extends LinearLayout {

    private static final int sideInset = ResourceUtils.getDimension(R.dimen.D);
    private static final int sideInsetRight = ResourceUtils.getDimension(R.dimen.D);
    private static final int avatarSize = ResourceUtils.getDimension(R.dimen.d);
    private static final int avatarOverlap = DensityUtils.dp2px(ZugaIM.getInstance(), 5);
    /**
     * Used as the corner radius of each avatar in addAvatarView, not as padding.
     */
    private final int imagePadding = ResourceUtils.getDimension(R.dimen.X);

    private final VerticalTextView titleView;
    private final LinearLayout avatarContainer;
    private final ImageView emptyIcon;

    public FollowListView2(Context context) {
        this(context, null);
    }

    public FollowListView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowListView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.V2, this, true);

        // The inflated layout has to contain these three ids; they are looked up once here and
        // kept for every later call.
        titleView = findViewById(R.id.wc);
        avatarContainer = findViewById(R.id.u5);
        emptyIcon = findViewById(R.id.m4);
    }

    private void addAvatarView(LinearLayout layout, @NonNull Fragment fragment, int resId, String url, boolean overLap) {
        int size = avatarSize;
        int border = DensityUtils.dp2px(ZugaIM.getInstance(), 4) / 2;
        LayoutParams mp = new LayoutParams(size, size);
        if(overLap) {
            // Unlike FollowListView, the margin here is positive, so later avatars are spaced 5dp
            // apart instead of overlapping.
            mp.setMargins(0, avatarOverlap, 0, 0);
        }

        BorderImageView view = new BorderImageView(getContext());
        view.setBorderWidth(border);
        int p = imagePadding;
        view.setCornerRadii(p, p, p, p);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageLoader.withFragment(fragment).load(url).applyDefaults().into(view);

        view.setLayoutParams(mp);
        layout.addView(view);
    }

    /**
     * n avatars take n*avatarSize + (n-1)*avatarOverlap, so adding one gap to the free width and
     * dividing by size plus gap gives the largest n that fits. E.g. width 400, insets 20 and 20,
     * size 60, gap 15: (400 - 40 + 15) / 75 = 5, and 5*60 + 4*15 = 360 fits.
     */
    public static int getMaxAvatarCount(int containerWidth) {
        return (containerWidth - sideInset - sideInsetRight + avatarOverlap) /
                (avatarSize + avatarOverlap);
    }

    public void setFollowData(@NonNull Fragment fragment, String followerTips, @Nullable List<AccountBriefParser> followers) {
        titleView.setText(followerTips);

        int count = (followers == null) ? 0 : followers.size();
        if (count > 10)
            count = 10;

        // Returning here leaves any old avatars in the container, but the container stays hidden
        // until the next non-empty call clears it.
        if (count == 0) {
            ViewUtils2.setVisibility(emptyIcon, View.VISIBLE);
            ViewUtils2.setVisibility(avatarContainer, View.GONE);
            return;
        }

        ViewUtils2.setVisibility(emptyIcon, View.GONE);
        ViewUtils2.setVisibility(avatarContainer, View.VISIBLE);
        // Clearing before adding keeps repeated calls from stacking avatars on top of the old
        // ones.
        avatarContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                String url = followers.get(i).getProfile();
                addAvatarView(avatarContainer, fragment, 0, url, false);
            } else {
                addAvatarView(avatarContainer, fragment, 0, followers.get(i).getProfile(), true);
            }
        }
    }
}
