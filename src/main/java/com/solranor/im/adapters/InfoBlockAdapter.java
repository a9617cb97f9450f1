/*
 * Shows a fixed menu of info rows built once in the constructor, each a type 4 ListItem with an
 * icon, label, icon size and margins, and binds them through ItemViewHolder. Rows 7, 8 and 6 are
 * highlighted when the app reports teenager mode, and a debuggable build adds one more row with id
 * 0. updateEntry later finds the row reporting id 3 and rewrites its preview text and color.
 * ItemViewHolder.bind shows that preview under the title unless the row's tag holds a list of
 * avatars.
 */
package com.solranor.im.adapters;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.BadgeView;
import com.solranor.im.components.BorderViewGroup;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.parser.ListItem;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class InfoBlockAdapter extends MessageListAdapter {
    public static final int TYPE_0 = 0;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;

    private final Fragment fragment;

    public InfoBlockAdapter(Fragment fragment) {
        this.fragment = fragment;
        // Margins differ per row: ids 7 and 4 get left and right margins of a0, ids 3 and 6 get
        // top and bottom margins of a0, and ids 8 and 5 get none.
        addItem(new ListItem().setId(7L)
                .setPadding(0).setType(4)
                .setIconDrawableId(R.drawable.s3)
                .setLabel(fragment.getString(R.string.A9))
                .setIconSize(ResourceUtils.getDimen(R.dimen.D))
                .setMargins(ResourceUtils.getDimen(R.dimen.a0), 0,
                        ResourceUtils.getDimen(R.dimen.a0), 0)
                .setHighlighted(ZugaIM.getInstance().isTeenagerMode()));

        addItem(new ListItem().setId(8L).setPadding(0).setType(4)
                .setIconDrawableId(R.drawable.J2)
                .setLabel(fragment.getString(R.string.a7))
                .setIconSize(ResourceUtils.getDimen(R.dimen.b0))
                .setMargins(0, 0, 0, 0)
                .setHighlighted(ZugaIM.getInstance().isTeenagerMode()));
        addItem(new ListItem()
                .setPadding(0).setId(3L).setType(4)
                .setIconDrawableId(R.drawable.Ve)
                .setLabel(fragment.getString(R.string.t9))
                .setIconSize(ResourceUtils.getDimen(R.dimen.b0))
                .setMargins(0, ResourceUtils.getDimen(R.dimen.a0), 0,
                        ResourceUtils.getDimen(R.dimen.a0)));
        addItem(new ListItem().setPadding(0).setId(4L).setType(4)
                .setIconDrawableId(R.drawable.if__2)
                .setLabel(fragment.getString(R.string.Wa))
                .setIconSize(ResourceUtils.getDimen(R.dimen.D))
                .setMargins(ResourceUtils.getDimen(R.dimen.a0), 0,
                        ResourceUtils.getDimen(R.dimen.a0), 0));
        addItem(new ListItem().setId(5L).setPadding(0).setType(4)
                .setIconDrawableId(R.drawable.cf)
                .setLabel(fragment.getString(R.string.z9))
                .setIconSize(ResourceUtils.getDimen(R.dimen.b0))
                .setMargins(0, 0, 0, 0));
        addItem(new ListItem().setId(6L).setPadding(0).setType(4)
                .setIconDrawableId(R.drawable.Ee)
                .setLabel(fragment.getString(R.string.ub))
                .setPreviewTextColor(ResourceUtils.getColor(fragment.getContext(), R.color.T))
                .setIconSize(ResourceUtils.getDimen(R.dimen.b0))
                .setMargins(0, ResourceUtils.getDimen(R.dimen.a0),
                        0,
                        ResourceUtils.getDimen(R.dimen.a0))
                .setIconPadding(ResourceUtils.getDimen(R.dimen.D))
                .setHighlighted(ZugaIM.getInstance().isTeenagerMode()));
        // Only debuggable builds get this row; it sets no icon size and no margins.
        if(DebugUtils.isAppDebuggable()) {
            addItem(new ListItem().setId(0L).setPadding(0).setType(4)
                    .setIconDrawableId(R.drawable.if__2)
                    .setLabel("test"));
        }
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(int viewType, ViewGroup parent) {
        return new ItemViewHolder(parent);
    }

    /**
     * Walks the positions, advancing index until one reports getItemId 3; for example, if position
     * 2 reports id 3, index stops at 2. Only that row is then redrawn through notifyItemChanged
     * rather than the whole list.
     */
    public void updateEntry(String text, int color) {
        int index =0;
        for(int i=0; i<items.size(); i++){
            if (getItemId(i) == 3){
               break;
            }
            index++ ;
        }
        ListItem listItem = getItem(index);
        if(listItem != null){
            listItem.setPreview(text);
            listItem.setPreviewTextColor(color);
            notifyItemChanged(index);
        }
    }


    @Override
    protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = getItem(position);
        ((ItemViewHolder) holder).bind(item, fragment);
    }

    /**
     * Holds the views of layout M3: an icon, a title, a badge, a preview line and exactly three
     * avatar slots collected in avatarViews.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        List<ImageView> avatarViews = new ArrayList<>();
        VerticalTextView nameView;
        View backgroundView;
        ImageView imageView;
        VerticalTextView titleView;
        BadgeView badgeView;

        ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.M3, parent, false));
            nameView = itemView.findViewById(R.id.Z3);
            backgroundView = itemView.findViewById(R.id.M1);
            imageView = itemView.findViewById(R.id.X3);
            titleView = itemView.findViewById(R.id.Y3);
            badgeView = itemView.findViewById(R.id.Pa);
            avatarViews.add((ImageView) itemView.findViewById(R.id.H6));
            avatarViews.add((ImageView) itemView.findViewById(R.id.I6));
            avatarViews.add((ImageView) itemView.findViewById(R.id.J6));
        }

        public void bind(ListItem item, Fragment fragment) {
            // Icon source priority is url, then drawable id, then cleared, so a recycled view
            // never keeps the previous row's image.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                ImageLoader.withFragment(fragment).load(item.getIconUrl()).applyDefaults().into(imageView);
            } else if (item.getIconDrawableId() != 0) {
                imageView.setImageResource(item.getIconDrawableId());
            } else {
                imageView.setImageDrawable(null);
            }
            // Highlighted rows get background R6, all others H6; both branches set it, because
            // views are reused.
            if (item.isHighlighted()) {
                backgroundView.setBackgroundResource(R.drawable.R6);
            } else {
                backgroundView.setBackgroundResource(R.drawable.H6);
            }
            if(itemView instanceof BorderViewGroup) {
                ((BorderViewGroup) itemView).setCornerRadii(
                        item.getBorderLeft(), item.getBorderTop(),
                        item.getBorderRight(), item.getBorderBottom());
            }
            titleView.setText(item.getLabel());
            // the row's unread info when it has one, else its plain badge count
            badgeView.setCount(item.getUnreadInfo() != null
                    ? item.getUnreadInfo() : new NotificationValue(item.getBadgeCount(), false));
            // The badge is always placed at the top and centred horizontally, whatever its count.
            badgeView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            Object object = item.getTag();
            // A non-empty list in the tag switches the row to avatar mode: the preview line is
            // hidden and one slot is shown per entry. Example: two entries show slots 0 and 1 and
            // hide slot 2; five entries show all three slots.
            if (object instanceof List
                    && !((List) object).isEmpty()) {
                nameView.setVisibility(View.GONE);
                List<Object> avatars = (List<Object>) object;
                if (avatars.size() < avatarViews.size()) {
                    ViewUtils2.setVisibilityAll(View.VISIBLE, avatarViews.subList(0, avatars.size()).toArray(new View[0]));
                    ViewUtils2.setVisibilityAll(View.GONE, avatarViews.subList(avatars.size(), avatarViews.size()).toArray(new View[0]));
                } else {
                    ViewUtils2.setVisibilityAll(View.VISIBLE, avatarViews.toArray(new View[0]));
                }
                // Entries beyond the three slots are not shown. Non-string entries get a plain
                // color placeholder.
                for (int i = 0; i < Math.min(avatars.size(), avatarViews.size()); i++) {
                    Object avatar = avatars.get(i);
                    if (avatar instanceof String) {
                        ImageLoader.withFragment(fragment).load((String) avatar).applyDefaults().into(avatarViews.get(i));
                    } else {
                        avatarViews.get(i).setImageResource(R.color.V);
                    }
                }
            } else {
                // Without avatars every slot is hidden, and the preview line is shown only when
                // there is preview text.
                ViewUtils2.setVisibilityAll(View.GONE, avatarViews.toArray(new View[0]));
                if (TextUtils.isEmpty(item.getPreview())) {
                    nameView.setVisibility(View.GONE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(item.getPreview());
                    // A preview color of 0 counts as unset and falls back to color b0.
                    if (item.getPreviewTextColor() == 0) {
                        nameView.setTextColor(
                                ResourceUtils.getColor(nameView.getContext(), R.color.b0));
                    } else {
                        nameView.setTextColor(item.getPreviewTextColor());
                    }
                }
            }
        }
    }

}
