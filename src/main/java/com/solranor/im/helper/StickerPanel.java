/*
 * Drives a sticker picker: a horizontally paged grid of sticker groups, a row of group tabs kept
 * in step with the pager, and a long-press preview popup. The constructor registers with EventBus,
 * finds the child views, loads each group from StickerStore with its icon from the database, then
 * wires the adapters and the snap pager. The grid adapter and the tab adapter both read the shared
 * stickerGroups and groupIcons lists, so both are refreshed together, as onEvent does after a
 * SyncEvent. A tap on a sticker goes to the selection listener, and a tap on the plus entry goes
 * to the panel listener. release removes the page listener and unregisters from EventBus; until it
 * is called, the panel keeps receiving sync events.
 */
package com.solranor.im.helper;

import android.graphics.Color;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.adapters.SectionedGridAdapter;
import com.solranor.im.components.HorizontalGridLayoutManager;
import com.solranor.im.components.PagerIndicator;
import com.solranor.im.components.SnapPageController;
import com.solranor.im.components.StickerPreviewPopup;
import com.solranor.im.events.SyncEvent;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.mvp.bean.StickerData;
import com.solranor.im.mvp.bean.StickerGroup;
import com.solranor.im.mvp.bean.GroupChecksum;
import com.solranor.im.mvp.bean.MediaKeyHolder;
import com.solranor.im.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.solranor.im.db.Database;

public class StickerPanel {
    /**
     * Key of the synthetic entry put at the head of the custom group; taps on it go to the plus
     * listener, and it never gets a preview.
     */
    private static final String PLUS_KEY = "plus";
    /**
     * One list per group in StickerStore order, index-aligned with groupIcons and the tab row. It
     * is final and refilled in place because the grid adapter holds this same list.
     */
    private final List<List<MediaKeyHolder>> stickerGroups = new ArrayList<>();
    private List<String> groupIcons = new ArrayList<>();
    private TabAdapter tabAdapter;
    /**
     * Starts at -1 so the first page callback always differs and selects its tab.
     */
    private int selectedTab = -1;
    /**
     * The child whose preview is showing, so that repeated moves over the same sticker do not
     * rebuild the popup.
     */
    private View pressedView;
    /**
     * Set by the gesture detector on long press; while it is true, the touch listener intercepts
     * the gesture so the grid neither scrolls nor clicks.
     */
    private boolean longPressed = false;

    public interface OnStickerSelectedListener {
        void onStickerSelected(Sticker sticker);
    }

    public interface OnStickerPreviewListener {
        void onStickerPreview(StickerData stickerData);
    }

    public interface OnPlusClickListener {
        void onPlusClicked();
    }

    private SnapPageController pagingHelper;
    private SnapPageController.PageListener pageListener = this::onPageSelected;
    private final View container;
    private final RecyclerView stickerList;
    private final RecyclerView tabList;
    private final PagerIndicator indicator;
    private OnStickerSelectedListener selectionListener;
    private OnPlusClickListener panelListener;
    private StickerGroupAdapter stickerAdapter;
    private StickerPreviewPopup previewPopup;


    /**
     * Order matters: the view fields and selectionListener must be set before loadStickers, which
     * leaves the lists empty when the listener is null, and setupViews needs the loaded lists.
     * Registration is guarded because EventBus rejects registering the same object twice.
     */
    public StickerPanel(View container, OnStickerSelectedListener selectionListener) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This field holds the child R.id.t8, not the view passed in, so show and hide toggle only
        // that child.
        this.container = container.findViewById(R.id.t8);
        this.stickerList = container.findViewById(R.id.D8);
        this.tabList = container.findViewById(R.id.x8);
        indicator = container.findViewById(R.id.d7);

        this.selectionListener = selectionListener;

        loadStickers();
        setupViews();
    }

    /**
     * Refills both lists in place, so the adapters holding them see new content after a notify. A
     * null sticker list becomes an empty group that still gets a tab and an icon.
     */
    private void loadStickers() {
        stickerGroups.clear();
        groupIcons.clear();

        if (selectionListener != null) {
            List<GroupChecksum> checksums = StickerStore.getStickerGroups();
            if (checksums != null && !checksums.isEmpty()) {
                for (GroupChecksum cs : checksums) {
                    String groupId = cs.getGroupId();
                    List<Sticker> list = StickerStore.getStickers(groupId);
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    // Only the group with id custom gets the plus entry, and always at index 0, so
                    // it shows first.
                    if ("custom".equals(groupId)) {
                        list.add(0, new Sticker(PLUS_KEY, null, null, null, 0, 0, 0, 0L));
                    }
                    stickerGroups.add(new ArrayList<>(list));
                    // The icon comes from the first row whose groupID matches; adding one icon per
                    // group keeps groupIcons aligned with stickerGroups.
                    StickerGroup group = Database.from(StickerGroup.class).findFirst("`groupID` = ?", new String[]{groupId});
                    groupIcons.add(group.getIcon());
                }
            }
        }
    }

    /**
     * Wires the grid, touch handling, paging, indicator and tabs. The page listener is added last
     * because onPageSelected calls tabAdapter, which must already exist.
     */
    private void setupViews() {
        stickerAdapter = new StickerGroupAdapter(stickerGroups);
        stickerList.setHasFixedSize(false);
        stickerList.setLayoutManager(new HorizontalGridLayoutManager(stickerAdapter));
        stickerList.setAdapter(stickerAdapter);

        // Only long presses are handled; onInterceptTouchEvent feeds every event to this detector.
        GestureDetector gestureDetector = new GestureDetector(ZugaIM.getInstance(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                longPressed = true;
                showPreview(event);
            }
        });

        stickerList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Events arrive here only after onInterceptTouchEvent has returned true, that is,
                // while a long press is active.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_UP:
                    // Lifting or cancelling ends the press: the state is reset and the popup
                    // closed, so the next long press starts fresh.
                    case MotionEvent.ACTION_CANCEL:
                        longPressed = false;
                        pressedView = null;

                        if (previewPopup != null && previewPopup.isShowing()) {
                            previewPopup.dismiss();
                        }
                        break;

                    // Dragging during a long press moves the preview to whichever sticker is under
                    // the finger.
                    case MotionEvent.ACTION_MOVE:
                        showPreview(e);
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                // Once the detector has set the flag, this returns true, and the rest of the
                // gesture goes to onTouchEvent instead of the grid's own scrolling and click
                // handling.
                boolean consume = longPressed;

                // Resetting here too covers an UP seen only by this method, so the flag and the
                // popup do not outlive the gesture.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    longPressed = false;
                    pressedView = null;

                    if (previewPopup != null && previewPopup.isShowing()) {
                        previewPopup.dismiss();
                    }
                }

                // 长按事件不分发
                return consume;
            }
        });

        pagingHelper = new SnapPageController();
        pagingHelper.attachToRecyclerView(stickerList);
        pagingHelper.attachAdapter(stickerAdapter);

        indicator.setPagingHelper(pagingHelper);

        tabAdapter = new TabAdapter();
        tabList.addItemDecoration(new DividerItemDecoration(tabList.getContext(), DividerItemDecoration.HORIZONTAL));
        tabList.setLayoutManager(new LinearLayoutManager(tabList.getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabList.setAdapter(tabAdapter);

        pagingHelper.addPageListener(pageListener);
    }

    /**
     * Records the index from the pager and calls selectTab only when it changes, so repeated
     * callbacks for the same index cause no redraw; offset is not used.
     */
    private void onPageSelected(int pageIndex, int offset) {
        int lastSelected = selectedTab;
        selectedTab = pageIndex;
        if (lastSelected != selectedTab) {
            tabAdapter.selectTab(selectedTab);
        }
    }

    /**
     * Finds the child under the touch point and does nothing over empty space or over the child
     * already previewed. Plus entries and items that are not Sticker get no popup.
     */
    private void showPreview(MotionEvent e) {
        View view = stickerList.findChildViewUnder(e.getX(), e.getY());
        if (view == pressedView || view == null) return;
        int pos = stickerList.getChildAdapterPosition(view);

        MediaKeyHolder stickerData = stickerAdapter.getItem(pos);
        if (stickerData instanceof Sticker) {
            Sticker sticker = (Sticker) stickerData;
            if (!PLUS_KEY.equals(sticker.getKey())) {
                if (previewPopup == null) {
                    previewPopup = new StickerPreviewPopup(stickerList.getContext());
                }
                if (previewPopup.isShowing()) {
                    previewPopup.dismiss();
                }
                previewPopup.showSticker(sticker);
                // left居中
                int left = view.getLeft() + (view.getWidth() - previewPopup.getWidth()) / 2;
                if (left + previewPopup.getWidth() > stickerList.getWidth()) {
                    left = stickerList.getWidth() - previewPopup.getWidth();
                }
                if (left < 0) {
                    left = 0;
                }
                // 底部
                int bottom = stickerList.getHeight();
                bottom = bottom - view.getTop();
                bottom += previewPopup.getHeight();
                int top = bottom + DensityUtils.dp2px(ZugaIM.getInstance(), 20.0F);
                previewPopup.showAsDropDown(stickerList, left, -top);
                // Recorded only once the popup is shown, so a later move over the same child is
                // skipped.
                pressedView = view;
            }
        }

    }

    /**
     * Serves the shared group lists to the sectioned grid: each group is one section, laid out
     * with the fixed {4, 2} page shape.
     */
    private class StickerGroupAdapter extends SectionedGridAdapter<MediaKeyHolder> {
        private List<List<MediaKeyHolder>> items;

        private StickerGroupAdapter(List<List<MediaKeyHolder>> items) {
            this.items = items;
        }

        @Override
        public int getSectionCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public int[] getPageGridShape(int section) {
            return new int[]{4, 2};
        }

        @Override
        public int getSectionItemCount(int section) {
            List<MediaKeyHolder> list = items.get(section);
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        protected int getSubItemType(int section, int relPosition) {
            // Every item uses the same view type.
            return 0;
        }

        @Override
        public MediaKeyHolder getItemAt(int section, int relPosition) {
            return items.get(section).get(relPosition);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = new ImageView(parent.getContext());
            view.setBackgroundColor(Color.parseColor("#ffffffff"));
            return new StickerViewHolder(view);
        }

        @Override
        protected void bindSectionItem(@NonNull RecyclerView.ViewHolder holder, int section, int position) {
            // Size is applied on every bind so a recycled holder gets the 60dp square layout
            // again.
            StickerViewHolder.bindSize((StickerViewHolder) holder, section);
            StickerViewHolder.bindSticker((StickerViewHolder) holder, items.get(section).get(position));

            // The listener is set again on each bind and looks up the position when clicked, so a
            // recycled holder reports its current item.
            holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
        }

        private void onItemClick(RecyclerView.ViewHolder holder, View view) {
            // The click is dropped when no section position is returned; otherwise index 0 is the
            // section and index 1 the item within it.
            int[] position = getSectionPosition(holder);
            if (position != null) {
                Sticker data = (Sticker) items.get(position[0]).get(position[1]);
                // The plus entry is told apart from real stickers only by its key.
                if (data.getKey().equals(PLUS_KEY)) {
                    if (panelListener != null) {
                        panelListener.onPlusClicked();
                    }
                } else {
                    if (selectionListener != null) {
                        selectionListener.onStickerSelected(data);
                    }
                }
            }
        }
    }

    /**
     * One tab per entry in groupIcons; selectedIndex marks the highlighted tab and is 0 until a
     * page callback changes it.
     */
    private class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {
        private int selectedIndex = 0;

        @Override
        public int getItemCount() {
            return groupIcons.size();
        }

        @NonNull
        @Override
        public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Tabs are a fixed 60dp wide and fill the row height, with 8dp side padding and 5.5dp
            // top and bottom padding.
            int width = DensityUtils.dp2px(ZugaIM.getInstance(), 60.0F);
            int sidePadding = DensityUtils.dp2px(ZugaIM.getInstance(), 8.0F);
            int topPadding = DensityUtils.dp2px(ZugaIM.getInstance(), 5.5f);
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT));
            imageView.setPadding(sidePadding, topPadding, sidePadding, topPadding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return new TabViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
            // Both branches set a background, so a recycled tab never keeps the highlight of its
            // previous position.
            if (selectedIndex == position) {
                holder.itemView.setBackgroundColor(ZugaIM.getInstance().getResources().getColor(R.color.O));
            } else {
                holder.itemView.setBackgroundResource(R.color.Z);
            }
            ImageLoader.newBuilder()
                    .load2(groupIcons.get(position))
                    .loadIntoViewScaled((ImageView) holder.itemView, holder.itemView);
            holder.itemView.setOnClickListener(view -> onTabClick(holder, view));
        }

        private void onTabClick(TabViewHolder holder, View view) {
            // The position is read at tap time, so it stays correct after the list changes.
            int tabIndex = holder.getAdapterPosition();
            pagingHelper.scrollToPage(tabIndex);
        }

        /**
         * Redraws only the previously and newly selected tabs instead of the whole row.
         */
        public void selectTab(int pageIndex) {
            int previousTab = selectedIndex;
            selectedIndex = pageIndex;
            notifyItemChanged(previousTab);
            notifyItemChanged(selectedIndex);
        }
    }

    public View getContainer() {
        return container;
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread after a sync: refills the shared lists, then notifies both adapters,
     * because each reads those lists directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncEvent event) {
        loadStickers();
        stickerAdapter.notifyDataSetChanged();
        tabAdapter.notifyDataSetChanged();
    }

    public void release() {
        if (pagingHelper != null) {
            pagingHelper.removePageListener(pageListener);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Read at tap time by the grid's click handler; while it is null, tapping the plus entry does
     * nothing.
     */
    public void setPanelListener(OnPlusClickListener panelListener) {
        this.panelListener = panelListener;
    }

    private static class StickerViewHolder extends RecyclerView.ViewHolder {
        private StickerViewHolder(View itemView) {
            super(itemView);
        }

        static void bindSticker(StickerViewHolder holder, MediaKeyHolder data) {
            holder.bindContent(data);
        }

        /**
         * The plus entry shows a fixed drawable on its own background. Other stickers load from
         * their URI or, when the URI is null, from the resource id that getType returns.
         */
        private void bindContent(MediaKeyHolder data) {
            ImageView imageView = (ImageView) itemView;
            Uri preview = data.getUri();
            // getType is used as a drawable resource id, and 0 means there is none.
            int placeholder = data.getType();

            if (PLUS_KEY.equals(data.getKey())) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setBackgroundResource(R.drawable.t8);
                ImageLoader.newBuilder()
                        .placeholder(R.drawable.gf)
                        .loadIntoViewScaled(imageView, imageView);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Scale type and background are set again here because a recycled view may last
                // have shown the plus entry.
                imageView.setBackgroundColor(Color.parseColor("#00ffffff"));
                if (preview != null) {
                    ImageLoader.newBuilder().loadUri(preview).loadBitmapInto(imageView);
                } else if (placeholder != 0) {
                    ImageLoader.newBuilder()
                            .placeholder(placeholder)
                            .loadIntoViewScaled(imageView, imageView);
                }
            }
        }

        static void bindSize(StickerViewHolder holder, int section) {
            holder.applySize(section);
        }

        /**
         * Every section, including 0, gets the same 60dp square size.
         */
        private void applySize(int section) {
            switch (section) {
                case 0:
                default:
                    ImageView imageView = (ImageView) itemView;
                    int size = DensityUtils.dp2px(ZugaIM.getInstance(), 60.0F);
                    imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                    break;
            }
        }
    }

    private static class TabViewHolder extends RecyclerView.ViewHolder {
        private TabViewHolder(View itemView) {
            super(itemView);
        }
    }
}
