/*
 * Backs a list of typed rows held as ListItem objects. onCreateDataViewHolder picks one of three
 * holder layouts from the item type, and onBindDataItem fills it. For the eleven types that share
 * ItemViewHolder, setViewType first hides every optional view and then shows the ones that type
 * uses. Rows come from addItem, insertItem or replaceItems, or, for a notice list, from reload,
 * which wraps each stored notice in a ListItem with the sender's name as label and the notice as
 * tag. Taps, long presses and checkbox and switch changes go to listeners set on the adapter.
 * Unlisted types go to createOtherViewHolder and onBindOtherViewHolder.
 */
package com.solranor.im.adapters;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.BadgeView;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.BorderViewGroup;
import com.solranor.im.components.HorizontalIndexBar;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.LocalMessageHelper;
import com.solranor.im.helper.MomentCache;
import com.solranor.im.helper.ViewTouchLocation;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.parser.ListItem;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends LoadMoreAdapter {

    private static final Logger LOG = new Logger(MessageListAdapter.class);

    protected ArrayList<ListItem> items = new ArrayList<>();
    private OnItemCheckListener checkListener;
    private OnItemSwitchListener switchListener;
    /**
     * Five dp converted to pixels once per adapter, using the application instance. Separator left
     * margins are reduced by it.
     */
    private final int itemSpacing = DensityUtils.dpToPx(ZugaIM.getInstance(), 5.0F);
    /** The older notice list's type (see {@link #MessageListAdapter(int)}). */
    private int listType;


    public MessageListAdapter() {
        // listType stays 0 here and nothing is loaded until rows are added.
        setFooterEnabled(false);
    }

    /**
     * The older notice list: type 2 the moment notices, 1 the post notices, a row each with its
     * sender's name; each row's tag is its notice.
     */
    public MessageListAdapter(int listType) {
        this();
        this.listType = listType;
        // The rows are filled during construction, so a notice list needs no separate load call.
        reload();
    }

    public Notice getMessage(int position) {
        // The row's tag is cast to Notice, so this only works on rows built by reload. A row with
        // another tag throws ClassCastException.
        return (Notice) items.get(position).getTag();
    }

    /** Drops every row whose notice has this target. */
    public void removeByTargetId(long targetId) {
        // Walks from the end so that removing row i does not shift rows still to be checked. Every
        // matching row is removed, not just the first.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (getMessage(i).getTargetId() == targetId) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /** Reads the list type's notices again from the device. */
    public void reload() {
        items.clear();
        // Any type other than 2, including the default 0, reads LocalMessageHelper's messages.
        List<? extends Notice> notices = listType == 2 ? MomentCache.getNewMessages() : LocalMessageHelper.getMessages();
        for (Notice notice : notices) {
            items.add(new ListItem().setLabel(AccountNameCache.getInstance().getName(notice.getAccountID())).setTag(notice));
        }
        notifyDataSetChanged();
    }

    private RecyclerView.ViewHolder createTextViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c3, parent, false);
        return new TextViewHolder(view);
    }

    private RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.Z2, parent, false);
        return new ItemViewHolder(view);
    }

    private RecyclerView.ViewHolder createTipViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d3, parent, false);
        return new TipViewHolder(view);
    }

    private void handleItemClick(RecyclerView.ViewHolder holder, View v) {
        OnItemClickListener listener = itemClickListener;
        if (listener != null) {
            // The position is read at tap time, not captured at bind, so moves since binding are
            // counted. While the row is being removed it is RecyclerView.NO_POSITION (-1).
            listener.onItemClick(v, 0, holder.getAdapterPosition());
        }
    }

    private boolean handleItemLongClick(RecyclerView.ViewHolder holder, View v) {
        if (itemClickListener != null) {
            // The x and y passed with the long press come from the location that
            // setupTouchLocationTracking records on this view.
            int[] loc = ViewTouchLocation.getTouchLocation(v);
            itemClickListener.onItemLongClick(v, 0, holder.getAdapterPosition(), loc[0], loc[1]);
        }
        // Returning true consumes the long press, so the view does not also report a click for it.
        return true;
    }

    private void bindClickListeners(final RecyclerView.ViewHolder holder) {
        // Rows whose root is a VerticalEditText get no click or long-click listener, which leaves
        // touches to the editor.
        if (holder.itemView instanceof VerticalEditText) {
            return;
        }
        holder.itemView.setOnClickListener(v -> handleItemClick(holder, v));
        ViewTouchLocation.setupTouchLocationTracking(holder.itemView);
        holder.itemView.setOnLongClickListener(v -> handleItemLongClick(holder, v));
    }

    public ArrayList<HorizontalIndexBar.IndexEntry> buildIndexList() {
        ArrayList<HorizontalIndexBar.IndexEntry> indexList = new ArrayList<HorizontalIndexBar.IndexEntry>();

        // The first entry always points at position 0, ahead of any separator entries.
        HorizontalIndexBar.IndexEntry top = new HorizontalIndexBar.IndexEntry();
        top.index = 0;
        top.text = "↓";
        indexList.add(top);

        int index = 0;
        for (ListItem li : items) {
            // Only separator rows (type 3) with an id other than -1 get an entry, indexed by their
            // position in items. For example, rows [type 0, type 3 id 5 "A", type 0, type 3 id -1]
            // give ↓→0 and A→1.
            if (li.getItemType() == 3 && li.getId() != -1) {
                HorizontalIndexBar.IndexEntry indexEntry = new HorizontalIndexBar.IndexEntry();
                indexEntry.index = index;
                indexEntry.text = li.getSeparatorText();
                indexList.add(indexEntry);
            }
            index++;
        }

        return indexList;
    }

    public ListItem getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    public ListItem findItemById(long id) {
        // Returns the first row with this id, or null if none has it.
        for (ListItem li : items) {
            if (li.getId() == id) {
                return li;
            }
        }
        return null;
    }

    protected RecyclerView.ViewHolder createOtherViewHolder(int viewType, ViewGroup parent) {
        return null;
    }

    public int indexOfId(long id) {
        // i starts at -1 and is incremented before the test, so it equals the current row's
        // position when the id matches. With duplicate ids, the first one wins.
        int i = -1;
        for (ListItem li : items) {
            i++;
            if (li.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public void removeItemById(long id) {
        ListItem li = null;
        int i = -1;
        for (ListItem item : items) {
            i++;
            if (item.getId() == id) {
                li = item;
                break;
            }
        }

        if (li != null) {
            // Only the first row with the id is removed. notifyItemRemoved gets its position, so
            // only that row is updated in the list.
            items.remove(li);
            notifyItemRemoved(i);
        }

    }

    public void setCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setSwitchListener(OnItemSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void onBindDataItem(final RecyclerView.ViewHolder holder, int pos) {

        ListItem item = items.get(pos);

        // The item's getIconSize, getIconPadding, getBadgeCount and getPadding values become the
        // row's left, right, top and bottom margins, for every row type.
        if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams props = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            props.leftMargin = item.getIconSize();
            props.rightMargin = item.getIconPadding();
            props.topMargin = item.getBadgeCount();
            props.bottomMargin = item.getPadding();
        }

        final int itemType = item.getItemType();
        // view types rendered by ItemViewHolder
        if (itemType == 0 || itemType == 1 || itemType == 2 || itemType == 5 || itemType == 6
                || itemType == 9 || itemType == 8 || itemType == 13 || itemType == 10
                || itemType == 11 || itemType == 12
                ) {

            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // Listeners are attached again on every bind, and the lambdas keep this holder, not a
            // position.
            bindClickListeners(itemViewHolder);

            if (item.isHighlighted()) {
                itemViewHolder.backgroundView.setBackgroundResource(R.drawable.R6);
            } else {
                itemViewHolder.backgroundView.setBackgroundResource(R.drawable.H6);
            }

            // getMarginLeft, getMarginTop, getMarginRight and getMarginBottom are passed in that
            // order as the four corner radii.
            if (itemViewHolder.itemView instanceof BorderViewGroup) {
                ((BorderViewGroup) itemViewHolder.itemView).setCornerRadii(
                        item.getMarginLeft(), item.getMarginTop(),
                        item.getMarginRight(), item.getMarginBottom());
            }

            // The listeners are copied onto the holder on each bind. A listener changed on the
            // adapter reaches a row only when that row is rebound.
            itemViewHolder.setCheckListener(checkListener);
            itemViewHolder.setSwitchListener(switchListener);

            // setViewType has to run before the bind calls below, because it resets the visibility
            // of every optional view.
            itemViewHolder.setViewType(itemType);
            // The row is enabled from isClickable first. Types 1 and 12 then switch the container
            // off again after binding their switch.
            itemViewHolder.setItemEnabled(item.isClickable());

            itemViewHolder.setBadgeCount(item.getUnreadInfo());
            // The badge gravity is set on every bind, so it holds whatever the layout declares.
            itemViewHolder.badgeView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            if (item.getLabelHint() != null) {
                itemViewHolder.setTitleHint(item.getLabelHint());
            }

            if (item.getLabel() != null) {
                // setViewType hides the title for type 11, so its label goes to the description
                // view instead.
                if (itemType == 11) {
                    itemViewHolder.descriptionView.setText(item.getLabel());
                } else {
                    itemViewHolder.setTitle(item.getLabel());
                }
            }
            itemViewHolder.titleView.setMaxLine(item.getMaxLines());

            if (itemType == 0 || itemType == 10) {
                itemViewHolder.bindAvatar(item);
            } else if (itemType == 8) {
                itemViewHolder.bindCheckBox(item);
            } else if (itemType == 1) {
                itemViewHolder.bindSecondCheckBox(item);
                // This comes after the general setItemEnabled call, so the container is
                // unfocusable, unclickable and disabled whatever isClickable says.
                itemViewHolder.setItemEnabled(false);
            } else if (itemType == 2) {

                itemViewHolder.bindCheckBox(item);
                itemViewHolder.bindAvatar(item);

            } else if (itemType == 5) {

                itemViewHolder.setSubtitle(item.getPreview(), item.getPreviewTextColor());
            } else if (itemType == 9) {
                itemViewHolder.setSubtitle(item.getPreview(), item.getPreviewTextColor());
                itemViewHolder.bindAvatar(item);

            } else if (itemType == 12) {
                itemViewHolder.bindAvatar(item);
                itemViewHolder.bindSecondCheckBox(item);
                itemViewHolder.setItemEnabled(false);
            } else if (itemType == 13) {
                itemViewHolder.bindCheckBox(item);
                itemViewHolder.setSubtitle(item.getPreview(), item.getPreviewTextColor());
            }
        } else if (itemType == 3) {
            // The width rule depends on whether the separator has text. With no text, a positive
            // width sets the row width. With text, the row wraps its text and the width instead
            // sets the left margin.
            final float width = item.getWidth();

            TextViewHolder separatorViewHolder = (TextViewHolder) holder;
            separatorViewHolder.setText(item.getSeparatorText());

            ViewGroup.MarginLayoutParams props = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

            if (TextUtils.isEmpty(item.getSeparatorText())) {
                // With empty text and a width of 0 or less, the width comes from dimension G.
                props.width = width > 0 ? (int) width : ResourceUtils.getDimenPixelSize(R.dimen.G);
            } else {

                if (width <= 0) {
                    props.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Without a positive width, the left margin is dimension G minus itemSpacing.
                    // For example, with itemSpacing at 10 px and G at 40 px, the margin is 30.
                    props.leftMargin = ResourceUtils.getDimenPixelSize(R.dimen.G) - itemSpacing;
                } else {
                    props.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // With a width of 30 and itemSpacing at 10 px, leftMargin is 20.
                    props.leftMargin = (int) width - itemSpacing;
                }
            }

            // A background color is set only when the item has one.
            if (item.getSeparatorColor() != null) {
                separatorViewHolder.setBackgroundColor(item.getSeparatorColor());
            }
        } else if (itemType == 7) {
            TipViewHolder tipViewHolder = (TipViewHolder) holder;
            tipViewHolder.setTipText(item.getLabel());
        } else {
            // Unlisted types still get click and long-click listeners before the subclass hook
            // binds them.
            bindClickListeners(holder);
            onBindOtherViewHolder(holder, pos);
        }
    }

    protected void onBindOtherViewHolder(RecyclerView.ViewHolder _holder, int pos) {
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {

        // This must stay in step with the type checks in onBindDataItem, which cast the holder to
        // the class created here.
        switch (viewType) {

            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return createItemViewHolder(parent);

            case 3: {
                return createTextViewHolder(parent);
            }

            case 7: {
                return createTipViewHolder(parent);
            }
        }

        // Unlisted types fall through to createOtherViewHolder, which returns null unless a
        // subclass overrides it.
        return createOtherViewHolder(viewType, parent);
    }

    @Override
    public int getDataViewType(int position) {
        // getItem returns null for an out-of-range position, so the position must be valid here
        // and in getItemId.
        ListItem item = getItem(position);
        return item.getItemType();
    }

    @Override
    public long getItemId(int position) {
        ListItem item = getItem(position);
        return item.getId();
    }

    public void insertItem(int index, ListItem item) {
        // Neither insertItem nor addItem notifies the RecyclerView, so the caller must.
        items.add(index, item);
    }

    public void addItem(ListItem li) {
        items.add(li);
    }

    public void replaceItems(ArrayList<ListItem> items) {
        // The given rows are copied into the adapter's own list, so later changes to the argument
        // are not seen. Like addItem, this does not notify.
        this.items.clear();
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
        // Unlike the other list changes, clearing notifies the RecyclerView at once.
        notifyDataSetChanged();
    }

    public ArrayList<ListItem> getItems() {
        // This returns the live list, so changes made through it alter the adapter without any
        // notification.
        return items;
    }

    public interface OnItemCheckListener {
        void onItemCheck(int id, boolean state);
    }

    public interface OnItemSwitchListener {
        void onItemSwitch(int id, boolean state);
    }

    /** A notice of the older list: what it is on (a moment or a post) and who sent it. */
    public interface Notice {
        long getTargetId();

        long getAccountID();
    }

    /**
     * One layout serves types 0, 1, 2, 5, 6, 8, 9, 10, 11, 12 and 13. setViewType chooses which
     * optional views appear, and the bind methods fill them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        int viewType;

        View itemContainer;
        View backgroundView;

        VerticalTextView titleView;
        VerticalTextView subtitleView;
        CheckBox checkBox;
        CheckBox secondCheckBox;
        BorderImageView avatarView;
        BadgeView badgeView;
        VerticalTextView descriptionView;

        private OnItemCheckListener checkListener;
        private OnItemSwitchListener switchListener;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // setViewType null-checks the optional views, but the bind methods use them directly.
            // A layout missing a view must not be bound with a type that needs it.
            itemContainer = itemView.findViewById(R.id.c5);
            backgroundView = itemView.findViewById(R.id.M1);
            titleView = (VerticalTextView) itemView.findViewById(R.id.Y3);

            checkBox = (CheckBox) itemView.findViewById(R.id.b4);
            secondCheckBox = (CheckBox) itemView.findViewById(R.id.W3);
            avatarView = (BorderImageView) itemView.findViewById(R.id.X3);
            subtitleView = (VerticalTextView) itemView.findViewById(R.id.Z3);

            badgeView = (BadgeView) itemView.findViewById(R.id.Pa);
            descriptionView = (VerticalTextView) itemView.findViewById(R.id.b1);
        }

        private void onCheckChanged(ListItem item, CompoundButton card, boolean isChecked) {
            if (checkListener != null) {
                // The long id is cast to int, so only its low 32 bits reach the listener. Unlike a
                // switch change, the item's selected state is not updated here.
                checkListener.onItemCheck((int) item.getId(), isChecked);
            }
        }

        private void onSwitchChanged(ListItem item, CompoundButton card, boolean isChecked) {
            // The new state is written back to the item first, so when this row is rebound the
            // switch shows it.
            item.setChecked(isChecked);

            if (switchListener != null) {
                switchListener.onItemSwitch((int) item.getId(), isChecked);
            }
        }

        public void setItemEnabled(boolean flag) {
            itemContainer.setFocusable(flag);
            itemContainer.setClickable(flag);
            itemContainer.setEnabled(flag);
        }

        public void setTitleHint(String text) {
            titleView.setHint(text);
        }

        public void bindAvatar(ListItem item) {

            // A positive indent is used as all four corner radii. Zero or a negative value gives
            // square corners.
            if (item.getIndent() > 0) {
                avatarView.setCornerRadii(item.getIndent(), item.getIndent(), item.getIndent(), item.getIndent());
            } else {
                avatarView.setCornerRadii(0, 0, 0, 0);
            }

            // With an icon URL the image is loaded through the CDN. Otherwise the item's drawable
            // id is shown.
            if (item.getIconUrl() != null) {
                ImageLoader.newBuilder().load2(item.getIconUrl()).enableCdn().loadIntoViewScaled(avatarView, avatarView);
            } else {
                avatarView.setImageResource(item.getIconDrawableId());
            }
        }

        public void setCheckListener(OnItemCheckListener checkListener) {
            this.checkListener = checkListener;
        }

        public void setSwitchListener(OnItemSwitchListener switchListener) {
            this.switchListener = switchListener;
        }

        public void setViewType(int viewType) {

            this.viewType = viewType;

            // Every optional view is hidden and rounding is turned off first, because a recycled
            // holder may still show views from the type it last had.
            if (checkBox != null) {
                checkBox.setVisibility(View.GONE);
            }

            if (avatarView != null) {
                avatarView.setVisibility(View.GONE);
            }

            if (subtitleView != null) {
                subtitleView.setVisibility(View.GONE);
            }

            if (secondCheckBox != null) {
                secondCheckBox.setVisibility(View.GONE);
            }

            if (descriptionView != null) {
                descriptionView.setVisibility(View.GONE);
            }

            if (avatarView != null) {
                avatarView.setRoundEnabled(false);
            }

            titleView.setVisibility(View.VISIBLE);

            // Type 6 matches no branch, so it shows the title alone. Type 10 is type 0 with a
            // rounded avatar.
            if (viewType == 0) {
                if (avatarView != null) {
                    avatarView.setVisibility(View.VISIBLE);
                }
            } else if (viewType == 10) {
                if (avatarView != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    avatarView.setRoundEnabled(true);
                }
            } else if (viewType == 1) {
                if (secondCheckBox != null) {
                    secondCheckBox.setVisibility(View.VISIBLE);
                }
            } else if (viewType == 2) {
                if (avatarView != null && checkBox != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.VISIBLE);
                }
            } else if (viewType == 5) {
                if (subtitleView != null) {
                    subtitleView.setVisibility(View.VISIBLE);
                }
            } else if (viewType == 8) {
                if (checkBox != null) {
                    checkBox.setVisibility(View.VISIBLE);
                }
            } else if (viewType == 9) {
                if (avatarView != null && subtitleView != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    subtitleView.setVisibility(View.VISIBLE);
                }

            } else if (viewType == 11) {
                if (descriptionView != null) {
                    titleView.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.VISIBLE);
                }
            } else if (viewType == 12) {
                if (secondCheckBox != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    secondCheckBox.setVisibility(View.VISIBLE);
                }
            } else if (viewType == 13) {
                if (subtitleView != null && checkBox != null) {
                    checkBox.setVisibility(View.VISIBLE);
                    subtitleView.setVisibility(View.VISIBLE);
                }
            }
        }

        public void setSubtitle(String text, int color) {
            // A color of 0 counts as unset and selects the b0 color resource.
            if (color == 0) {
                subtitleView.setTextColor(ResourceUtils.getColor(subtitleView.getContext(), R.color.b0));
            } else {
                subtitleView.setTextColor(color);
            }

            subtitleView.setText(text);
        }

        public void bindCheckBox(ListItem item) {
            // The old listener is removed before setChecked. Otherwise the programmatic change
            // would fire it, and on a recycled holder that listener belongs to the row shown there
            // before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isSelected());
            checkBox.setOnCheckedChangeListener((card, isChecked) -> onCheckChanged(item, card, isChecked));
        }

        public void setTitle(String text) {
            titleView.setText(text);
        }

        void bindSecondCheckBox(ListItem item) {
            secondCheckBox.setOnCheckedChangeListener(null);
            // The same detach-set-attach order applies here, so only the user's changes reach
            // onSwitchChanged.
            secondCheckBox.setChecked(item.isChecked());
            secondCheckBox.setFocusable(true);
            secondCheckBox.setOnCheckedChangeListener((card, isChecked) -> onSwitchChanged(item, card, isChecked));
        }

        void setBadgeCount(NotificationValue unreadInfo) {
            badgeView.setCount(unreadInfo);
        }
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {

        VerticalTextView textView;

        TextViewHolder(View itemView) {
            super(itemView);
            // The c3 layout's root view must be the VerticalTextView itself.
            textView = (VerticalTextView) itemView;
        }

        public void setBackgroundColor(int color) {
            textView.setBackgroundColor(color);
        }

        public void setText(String text) {
            textView.setText(text);
        }
    }

    private class TipViewHolder extends RecyclerView.ViewHolder {

        VerticalTextView tipView;

        TipViewHolder(View itemView) {
            super(itemView);
            // In the d3 layout, the text sits in a child view with id q9 rather than at the root.
            tipView = (VerticalTextView) itemView.findViewById(R.id.q9);
        }

        public void setTipText(String text) {
            tipView.setText(text);
        }
    }

}
