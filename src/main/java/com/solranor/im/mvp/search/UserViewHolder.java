/*
 * View holder for one account search result row. It finds its views in the inflated layout once,
 * and bind fills them from the result's account, clearing the time and hiding the signature. Time
 * and distance share a single text row: setTime and setDistance each store their value and call
 * updateTimeRow, which rebuilds the text from both, so the two can be set in either order. The
 * avatar is loaded through a weak reference to the fragment and skipped if the fragment is gone.
 */
package com.solranor.im.mvp.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.GenderAgeView;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.parser.SearchResultParser;
import com.solranor.im.utils.VipLevelUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class UserViewHolder extends RecyclerView.ViewHolder {

    private final ImageView avatarView;
    private final VerticalTextView nameText;
    private final VerticalTextView vipLabel;
    private final VerticalTextView timeText;
    private final GenderAgeView genderAgeView;
    private final VerticalTextView signatureText;
    private final VerticalTextView cityText;

    /**
     * A weak reference keeps the holder from keeping the fragment alive; loadAvatar checks it for
     * null.
     */
    private final WeakReference<Fragment> fragmentRef;

    /**
     * Distance label of a nearby person; layout y has no row of its own for it, so it leads the
     * time row ("1km · 3 minutes ago").
     */
    private String distance;
    /**
     * Time shown in the time row, in milliseconds; zero or less means no time is shown.
     */
    private long timeMillis;

    private UserViewHolder(@NonNull View itemView, Fragment fragment) {
        super(itemView);
        fragmentRef = new WeakReference<>(fragment);
        avatarView = itemView.findViewById(R.id.w6);
        nameText = itemView.findViewById(R.id.A6);
        vipLabel = itemView.findViewById(R.id.I3);
        cityText = itemView.findViewById(R.id.x6);
        genderAgeView = itemView.findViewById(R.id.x2);
        timeText = itemView.findViewById(R.id.L9);
        signatureText = itemView.findViewById(R.id.H1);
    }

    public static UserViewHolder create(ViewGroup parent, Fragment fragment) {
        // The view is inflated with attachToRoot false because RecyclerView attaches holder views
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.y, parent, false);
        return new UserViewHolder(view, fragment);
    }

    public void bind(SearchResultParser parser) {
        loadAvatar(parser.getAccount().getProfile());
        setGenderAge(parser.getAccount().getGender(), parser.getAccount().getBirthday());
        setCity(parser.getAccount().getCity());
        setVip(parser.getAccount().isStatus(), parser.getAccount().getMemberPoint());
        setName(parser.getAccount().getNickName());
        // Time and signature are reset on every bind so a recycled row never keeps the previous
        // account's values; distance is left as it was.
        setTime(0);
        setSignature(null);
    }

    public void setSignature(String signature) {
        if (TextUtils.isEmpty(signature)) {
            // GONE, so an empty signature takes no space in the row.
            ViewUtils2.setVisibilityAll(View.GONE, signatureText);
        } else {
            signatureText.setText(signature);
            ViewUtils2.setVisibilityAll(View.VISIBLE, signatureText);
        }
    }

    public void setGenderAge(int gender, int age) {
        // Only a gender of 1 passes true; any other value passes false.
        genderAgeView.setGenderAge(gender == 1, age);
    }

    public void setCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            cityText.setVisibility(View.VISIBLE);
            cityText.setText(city);
        } else {
            // INVISIBLE keeps the city's space in the layout, unlike the signature, which uses
            // GONE.
            cityText.setVisibility(View.INVISIBLE);
        }
    }

    public void setVip(boolean isVIP, int vipLevel) {
        if (isVIP) {
            vipLabel.setVisibility(View.VISIBLE);
            // Locale.US keeps the digits ASCII; a display level of 3 gives "VIP3".
            vipLabel.setText(String.format(Locale.US, "VIP%d", VipLevelUtils.toDisplayLevel(vipLevel)));
            vipLabel.setSelected(true);
        } else {
            vipLabel.setVisibility(View.GONE);
        }
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void loadAvatar(String url) {
        Fragment fragment = fragmentRef.get();
        // If the fragment has been collected, no image request is made and the avatar keeps what
        // it showed before.
        if (fragment == null) {
            return;
        }
        ImageLoader.withFragment(fragment)
                .load(url)
                .placeholder(R.drawable.Ng)
                .centerCrop()
                .into(avatarView);
    }

    public void setTime(long millis) {
        timeMillis = millis;
        updateTimeRow();
    }

    /**
     * Shows how far away the person is; null or empty hides the distance.
     */
    public void setDistance(String distance) {
        this.distance = distance;
        updateTimeRow();
    }

    public String getDistance() {
        return distance;
    }

    private void updateTimeRow() {
        // Only a positive time is formatted; for example, bind passes 0, which leaves time null.
        String time = timeMillis > 0 ? TimeFormatter.formatDefault(timeMillis) : null;
        // Zero or a negative time without a distance hides the time row.
        if (TextUtils.isEmpty(distance) && time == null) {
            ViewUtils2.setVisibilityAll(View.GONE, timeText);
            return;
        }
        if (TextUtils.isEmpty(distance)) {
            timeText.setText(time);
        } else if (time == null) {
            timeText.setText(distance);
        } else {
            // With distance "2km" and timeMillis 0, time is null and the row shows only "2km".
            // When both are present, a middle dot with spaces joins them, distance first.
            timeText.setText(distance + " \u00b7 " + time);
        }
        ViewUtils2.setVisibilityAll(View.VISIBLE, timeText);
    }

}
