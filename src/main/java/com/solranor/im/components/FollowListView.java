/*
 * Builds a vertical, horizontally centred column with a follower icon, the follower count, and a
 * column with its own background holding up to ten round avatars loaded from follower profile
 * URLs. setFollowers removes every child and rebuilds the whole tree on each call, so it can be
 * called again with new data. Each avatar after the first gets a negative top margin, so it
 * overlaps the one above it. The static getMaxAvatarCount estimates how many avatars fit in a
 * given length from the same size constants.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ResourceUtils;

import java.util.List;

public class FollowListView extends LinearLayout {

    /**
     * These sizes are resolved once when the class is loaded, so the application instance returned
     * by ZugaIM.getInstance() must already be available at that point.
     */
    private static final int topPadding = ResourceUtils.getDimension(R.dimen.a);
    private static final int avatarSize = DensityUtils.dp2px(ZugaIM.getInstance(), 30);
    private static final int avatarOverlap = DensityUtils.dp2px(ZugaIM.getInstance(), 8);
    private static final int horizontalInset = DensityUtils.dp2px(ZugaIM.getInstance(), 15);
    private static final int countHeight = DensityUtils.dp2px(ZugaIM.getInstance(), 20);
    private static final int innerTopPadding = ResourceUtils.getDimension(R.dimen.D);
    private static final int itemMargin = DensityUtils.dp2px(ZugaIM.getInstance(), 5);

    public FollowListView(Context context) {
        this(context, null);
    }

    public FollowListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setOrientation(VERTICAL);

        this.setPadding(0, topPadding, 0, 0);
    }

    private void addAvatarView(LinearLayout layout, @NonNull Fragment fragment, int resId, String url, boolean overLap) {
        int size = avatarSize;
        // The border is 4dp halved, i.e. 2dp, and the same value is used as padding on all four
        // sides.
        int border = DensityUtils.dp2px(ZugaIM.getInstance(), 4) / 2;
        LayoutParams mp = new LayoutParams(size, size);
        if(overLap) {
            mp.setMargins(0, -avatarOverlap, 0, 0);
        }

        BorderImageView view = new BorderImageView(getContext());
        view.setBorderWidth(border);
        view.setPadding(border, border, border, border);
        view.setBorderColor(Color.WHITE);
        view.setRoundEnabled(true);
        view.setIgnorePadding(true);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Both calls in setFollowers pass resId 0, so the URL branch is taken; the resource branch
        // needs a non-zero id and an empty URL.
        if (resId == 0 || !TextUtils.isEmpty(url)) {
            ImageLoader.withFragment(fragment).load(url).applyDefaults().into(view);
        } else {
            view.setImageResource(resId);
        }

        view.setLayoutParams(mp);
        layout.addView(view);
    }

    /**
     * Subtracts the fixed spacing from the given length and divides by the step that each extra
     * avatar adds, avatarSize minus avatarOverlap (22dp). E.g. at 3x density the step is 66px; if
     * the fixed terms add up to 180px, 500px gives (500 - 180) / 66 = 4. Small inputs can give
     * zero or a negative result.
     */
    public static int getMaxAvatarCount(int containerWidth) {
        return (containerWidth - topPadding - horizontalInset - countHeight - (itemMargin * 3) - (innerTopPadding * 2)) /
                (avatarSize - avatarOverlap);
    }

    public void setFollowers(@NonNull Fragment fragment, int followerIconId, int followerCount, @Nullable List<AccountBriefParser> followers) {
        // At most ten avatars are shown, however long the list is; a null list counts as empty.
        int count = (followers == null) ? 0 : followers.size();
        if (count > 10)
            count = 10;

        this.removeAllViews();
        ImageView follower = new ImageView(getContext());
        follower.setImageResource(followerIconId);
        addView(follower, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.j0));
        tv.setTextColor(ResourceUtils.getColor(tv.getContext(), R.color.b0));

        // Counts above 999999 are shown as the fixed text 999999+, so 1234567 appears as 999999+.
        if (followerCount > 999999)
            tv.setText("999999+");
        else
            tv.setText(String.valueOf(followerCount));

        tv.setPadding(0, 0, 0, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, countHeight);
        lp.setMargins(0, itemMargin, 0, 0);
        addView(tv, lp);

        // The avatar column fills the remaining space, with a 5dp margin on all sides.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        LinearLayout fl = new LinearLayout(getContext());
        fl.setOrientation(LinearLayout.VERTICAL);
        fl.setLayoutParams(lp);
        fl.setGravity(Gravity.CENTER_HORIZONTAL);
        fl.setBackgroundResource(R.drawable.R7);
        addView(fl);

        // With no followers the column holds a single placeholder image and the method returns, so
        // no avatar is loaded.
        if (count <= 0) {
            fl.setPadding(0, 0, 0, 0);
            ImageView v = new ImageView(getContext());
            v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            v.setImageResource(R.drawable.i0);
            fl.addView(v);
            return;
        } else {
            fl.setPadding(0, innerTopPadding, 0, 0);
        }

        // Only the first avatar is added without overlap; each later one is pulled up by
        // avatarOverlap onto the previous one.
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                String url = followers.get(i).getProfile();
                addAvatarView(fl, fragment, 0, url, false);
            } else {
                addAvatarView(fl, fragment, 0, followers.get(i).getProfile(), true);
            }
        }
    }
}
