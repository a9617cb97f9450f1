/*
 * Builds and binds a profile menu list for the current account: a profile card row followed by
 * seven icon-and-label rows. loadAccount clears the inherited items and refills them from
 * AccountManager's account and the rowIconsAndLabels table. It runs in the constructor and must be
 * called again to pick up account changes. Badge values and levels for the card's two sub-rows
 * come from the chained setters and are read only when the card is bound. Taps on the card and its
 * sub-rows reach the inherited click listener as ACTION_ codes, and teenager mode highlights some
 * rows.
 */
package com.solranor.im.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.helper.image.ImageRequestBuilder;
import com.solranor.im.model.Account;
import com.solranor.im.parser.ListItem;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.VipLevelUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfileMenuAdapter extends MessageListAdapter {
    /**
     * Supplies the context for colors and strings, and is handed to member card holders when they
     * bind.
     */
    private final Fragment fragment;

    private String nickname;
    private String avatarUrl;
    private String zugaId;

    /**
     * Levels shown on the card's first and second sub-rows, defaulting to 0.
     */
    private int levelA = 0;
    private int levelB = 0;

    private int itemWidth;

    /**
     * Negative markers for special rows; TYPE_MEMBER_CARD is used as a view type rather than an
     * id.
     */
    private final static int TYPE_PROFILE = -1;
    private final static int TYPE_DIVIDER = -2;
    private final static int TYPE_MEMBER_CARD = -29;

    public final static int ACTION_FIRST = 87;
    public final static int ACTION_SECOND = 88;
    public final static int ACTION_THIRD = 89;

    /**
     * Row indexes into rowIconsAndLabels; after loadAccount they are also each row's item id.
     */
    public static final int ROW_TOP = 0;
    public static final int ROW_VIP = 1;
    public static final int ROW_VISIT = 2;
    public static final int ROW_FOLLOW = 3;
    public static final int ROW_FANS = 4;
    public static final int ROW_LIKES = 5;
    public static final int ROW_HISTORY = 6;
    public static final int ROW_SETTINGS = 7;

    /**
     * One entry per row in display order: a drawable id and a label string id. The first entry
     * instead marks the profile card, and its second value is unused.
     */
    private static int[][] rowIconsAndLabels = new int[][]{
            {TYPE_PROFILE, -1},
            {R.drawable.N2, R.string.Cc},
            {R.drawable.S2, R.string.wd},
            {R.drawable.P2, R.string.Hc},
            {R.drawable.Q2, R.string.Wa},
            {R.drawable.L2, R.string.Zb},
            {R.drawable.J2, R.string.na},
            {R.drawable.T2, R.string.Bf}
    };

    /**
     * Row indexes that are highlighted while teenager mode is on.
     */
    private final List<Integer> teenagerTypes = new ArrayList<>();
    /**
     * setRowA writes rowB and setRowB writes rowA. The card binds rowB on rowAView and rowA on
     * rowBView, so setRowA's value shows on rowAView.
     */
    private NotificationValue rowA;
    private NotificationValue rowB;

    public ProfileMenuAdapter(Fragment fragment) {
        super();

        this.fragment = fragment;
        itemWidth = ResourceUtils.getDimen(R.dimen.D0);

        teenagerTypes.add(ROW_VIP);
        teenagerTypes.add(ROW_VISIT);
        teenagerTypes.add(ROW_HISTORY);
        teenagerTypes.add(ROW_SETTINGS);

        loadAccount();
    }

    /**
     * Ignores taps when the holder has no adapter position (NO_POSITION is -1) or no listener is
     * set; otherwise it reports the action code with the row position. The next two handlers
     * follow the same rule.
     */
    private void onFirstAction(ProfileHolder holder, View v) {
        final int position = holder.getAdapterPosition();
        if (position >= 0 && onItemClickListener != null) {
            onItemClickListener.onItemClick(v, ACTION_FIRST, position);
        }
    }

    private void onSecondAction(ProfileHolder holder, View v) {
        final int position = holder.getAdapterPosition();
        if (position >= 0 && onItemClickListener != null) {
            onItemClickListener.onItemClick(v, ACTION_SECOND, position);
        }
    }

    private void onThirdAction(ProfileHolder holder, View v) {
        final int position = holder.getAdapterPosition();
        if (position >= 0 && onItemClickListener != null) {
            onItemClickListener.onItemClick(v, ACTION_THIRD, position);
        }
    }

    /**
     * A null value leaves the label text unchanged, but the badge and the level are always
     * rebound.
     */
    private void bindRow(View row, String value, NotificationValue count, int level) {
        final VerticalTextView labelView = row.findViewById(R.id.O4);
        if (value != null) labelView.setText(value);
        bindBadge(row, count);
        bindLevel(row, level);
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(int viewType, ViewGroup parent) {
        RecyclerView.ViewHolder holder = null;
        // Only view type 4 (the profile card) and TYPE_MEMBER_CARD are created here; any other
        // type returns null.
        switch (viewType) {
            case 4: {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.P4, parent, false);
                // The card area gets the H6 background here, while the second sub-row's background
                // is chosen in ProfileHolder from teenager mode.
                row.findViewById(R.id.s5).setBackgroundResource(R.drawable.H6);
                holder = new ProfileHolder(row);
                break;
            }
            case TYPE_MEMBER_CARD: {
                holder = new InfoBlockAdapter.ItemViewHolder(parent);
                break;
            }
        }
        return holder;
    }

    public void loadAccount() {
        // Items are cleared first, so with no account the list is empty, while the name, id and
        // avatar fields keep their earlier values.
        items.clear();

        final Account account = AccountManager.getInstance().getAccount();
        if (account == null) {
            notifyDataSetChanged();
            return;
        }

        nickname = account.getNickName();
        zugaId = account.getZugaID();

        try {
            // The avatar is the first entry of the profiles JSON array; a parse error, or an empty
            // array where getString(0) throws, sets it to an empty string.
            JSONArray profileArray = new JSONArray(account.getProfiles());
            avatarUrl = profileArray.getString(0);
        } catch (JSONException ex) {
            ex.printStackTrace();
            avatarUrl = "";
        }

        // For the VIP row: a member sees VIP followed by this level, for example VIP3, and a
        // non-member sees the Ob string.
        final int vipLevel = VipLevelUtils.getVipLevel(account.getMemberPoint());
        final boolean isMember = account.isMember();

        for (int i = 0; i < rowIconsAndLabels.length; i++) {
            ListItem item = new ListItem();
            item.setPadding(0);
            item.setId(rowIconsAndLabels[i][0]);
            if (rowIconsAndLabels[i][0] == TYPE_DIVIDER) {
                item.setViewType(3).setWidth(ResourceUtils.getDimen(R.dimen.J));
            } else if (rowIconsAndLabels[i][0] == TYPE_PROFILE) {
                item.setViewType(4);
                item.setIconUrl(avatarUrl);
                item.setLabel(nickname);
                item.setPreview(zugaId);
            } else {
                // Row 2 (ROW_VISIT) is drawn as a member card whose preview is the visit count;
                // rows 1 and 3 to 7 use view type 9.
                if (i == 2) {
                    item.setViewType(TYPE_MEMBER_CARD);
                    item.setPreview(Integer.toString(account.getVisit())); // 访问次数
                } else {
                    item.setViewType(9);
                }
                if (i == 1) {
                    if (isMember) {
                        item.setPreview("VIP" + vipLevel);
                    } else {
                        item.setPreview(ResourceUtils.getString(R.string.Ob));
                    }
                    item.setPreviewTextColor(ResourceUtils.getColor(fragment.getContext(), R.color.o0));
                }
                item.setIconDrawableId(rowIconsAndLabels[i][0]); // iconId
                item.setLabel(fragment.getString(rowIconsAndLabels[i][1])); // label
            }
            // Overwrites the id set above with the row index, so getItemId returns 0 to 7 and the
            // ROW_ constants match item ids.
            item.setId(i);
            item.setMargins(0, 0, 0, 0);

            // Rows 0 and 1 get the larger icon and side margins. Rows 2 to 7 get the smaller icon,
            // and row 7 also gets icon padding plus top and bottom margins.
            switch (i) {
                case ROW_TOP: // 0
                case ROW_VIP: { // 1
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.G));
                    // 设置缩进左右
                    item.setMargins(ResourceUtils.getDimen(R.dimen.a0), 0, ResourceUtils.getDimen(R.dimen.a0), 0);
                    break;
                }
                case ROW_VISIT: // 2
                case ROW_FOLLOW: // 3
                case ROW_FANS: // 4
                case ROW_LIKES: // 5
                case ROW_HISTORY: { // 6
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
                    break;
                }
                case ROW_SETTINGS: { // 7
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
                    item.setIconPadding(ResourceUtils.getDimen(R.dimen.G));
                    item.setMargins(0, ResourceUtils.getDimen(R.dimen.a0),
                            0, ResourceUtils.getDimen(R.dimen.a0));
                    break;
                }
            }

            // Teenager mode is read at build time, so highlights change only after another
            // loadAccount call.
            if (teenagerTypes.contains(i)) {
                item.setHighlighted(ZugaIM.getInstance().isTeenagerMode());
            }
            items.add(item);
        }

        notifyDataSetChanged();
    }

    /**
     * None of the chained setters notifies the view; the caller must trigger a rebind for the card
     * to show new values.
     */
    public ProfileMenuAdapter setLevelA(int levelA) {
        this.levelA = levelA;
        return this;
    }

    public ProfileMenuAdapter setLevelB(int levelB) {
        this.levelB = levelB;
        return this;
    }

    public ProfileMenuAdapter setRowA(NotificationValue value) {
        this.rowB = value;
        return this;
    }

    public ProfileMenuAdapter setRowB(NotificationValue value) {
        this.rowA = value;
        return this;
    }

    @Override
    public void onBindDataItem(RecyclerView.ViewHolder holder, int position) {
        super.onBindDataItem(holder, position);

        int type = getItemViewType(position);
        // Fixes the width to itemWidth for these types, while the profile card keeps the width
        // from its layout.
        if (type == 0 || type == 9 || type == TYPE_MEMBER_CARD) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = itemWidth;
            holder.itemView.requestLayout();
        }
    }

    /**
     * This setter and setAvatarUrl and setZugaId affect only the card's next bind, and loadAccount
     * overwrites all three from the account.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void bindLevel(View row, int level) {
        VerticalTextView levelText = row.findViewById(R.id.G7);
        levelText.setText(String.valueOf(level));
    }

    public void bindBadge(View root, NotificationValue withValue) {
        TextView badge = root.findViewById(R.id.x);

        // Counts above zero are shown, capped at 99+: 7 shows 7 and 150 shows 99+. A null value or
        // a count of zero hides the badge.
        if (withValue != null && withValue.getCount() > 0) {
            String value;
            if (withValue.getCount() > 99) {
                value = "99+";
            } else {
                value = String.valueOf(withValue.getCount());
            }

            badge.setText(value);
            ViewUtils2.setVisibility(badge, View.VISIBLE);
        } else {
            ViewUtils2.setVisibility(badge, View.GONE);
        }
    }

    public void setZugaId(String zugaId) {
        this.zugaId = zugaId;
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The card binds from the adapter's fields rather than from its ListItem, so the setters
        // take effect here.
        if (holder instanceof ProfileHolder) {
            final ProfileHolder profileHolder = (ProfileHolder) holder;

            profileHolder.nicknameView.setText(nickname);
            // With no id the id line is hidden. It is shown again once an id is known.
            if (zugaId != null) {
                // The id line reads as the Zd string, a colon and the id.
                profileHolder.zugaIdView.setText(fragment.getString(R.string.Zd) + ": " + zugaId);
                profileHolder.zugaIdView.setVisibility(View.VISIBLE);
            } else {
                profileHolder.zugaIdView.setVisibility(View.GONE);
            }

            final ImageRequestBuilder request = ImageLoader.newBuilder()
                    .load2(avatarUrl)
                    .enableCdn();
            request.loadIntoViewScaled(profileHolder.avatarView, profileHolder.avatarView);

            // The first sub-row shows the he label with setRowA's value and levelA; the second
            // shows the ne label with setRowB's value and levelB.
            bindRow(profileHolder.rowAView, ResourceUtils.getString(R.string.he), rowB, levelA);
            bindRow(profileHolder.rowBView, ResourceUtils.getString(R.string.ne), rowA, levelB);

            profileHolder.itemView.setClickable(false);
            // Listeners are set on every bind, so a recycled holder's earlier listeners are
            // replaced.
            profileHolder.cardView.setOnClickListener(v -> onFirstAction(profileHolder, v));
            profileHolder.rowAView.setOnClickListener(v -> onSecondAction(profileHolder, v));
            profileHolder.rowBView.setOnClickListener(v -> onThirdAction(profileHolder, v));

        } else {
            ListItem item = items.get(position);
            final int type = item.getViewType();
            // Among the remaining rows, only member cards are bound here, using the row's
            // ListItem.
            if (type == TYPE_MEMBER_CARD) {
                final InfoBlockAdapter.ItemViewHolder memberHolder
                        = (InfoBlockAdapter.ItemViewHolder) holder;
                memberHolder.bind(item, fragment);
            }
        }
    }

    /**
     * Looks up the card's views once, when the holder is created.
     */
    public class ProfileHolder extends RecyclerView.ViewHolder {

        public View cardView;
        public ImageView avatarView;
        public VerticalTextView nicknameView;
        public VerticalTextView zugaIdView;

        public View rowAView;
        public View rowBView;

        ProfileHolder(View row) {
            super(row);

            cardView = row.findViewById(R.id.s5);

            avatarView = row.findViewById(R.id.R8);
            nicknameView = row.findViewById(R.id.T8);
            zugaIdView = row.findViewById(R.id.S8);

            // rowBView's background is chosen once per holder, so a teenager mode change appears
            // only on newly created cards.
            rowAView = row.findViewById(R.id.A3);
            rowBView = row.findViewById(R.id.B3);

            // 按青少年模式设置第二行的背景
            if (ZugaIM.getInstance().isTeenagerMode()) {
                rowBView.setBackgroundResource(R.drawable.R6);
            } else {
                rowBView.setBackgroundResource(R.drawable.H6);
            }
        }
    }
}
