/*
 * Floating style menu for one post block. show() records the target id, its PostBlockStyle, a
 * mode, the block's index and the block count, then fills a horizontal tool list whose items
 * depend on the mode. Tapping a tool stores its type in selectedType and brings the matching panel
 * to the front of one shared panel container: level seek bar, color grid, text or image alignment,
 * the reorder panel or the extra action panel. Panel callbacks write straight into the shared
 * styleData and report it through MenuListener.onStyleChanged. Edit, action, delete and reorder
 * requests also go out through the listener, which owns the actual changes.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ViewUtils2;

import java.util.ArrayList;

public class PostBlockMenu extends FrameLayout implements
        View.OnClickListener,
        LevelSeekBar.OnLevelChangeListener,
        TextAlignmentView.OnSelectionChangedListener,
        ImageAlignmentView.OnAlignmentChangedListener,
        OnItemClickListener,
        ViewTreeObserver.OnPreDrawListener {

    /**
     * Tool type ids. Each is used as a MenuItem id, returned by ItemAdapter.getItemId, and
     * compared with selectedType to route panel callbacks.
     */
    public static final int TYPE_BACKGROUND = 3;
    public static final int TYPE_COLOR = 4;
    public static final int TYPE_SIZE = 5;
    public static final int TYPE_LINE_SPACE = 6;
    public static final int TYPE_OPACITY = 7;
    public static final int TYPE_DELETE = 8;
    public static final int TYPE_ALIGN = 1;
    public static final int TYPE_ACTION = 2;
    private static final Logger logger = new Logger(PostBlockMenu.class);
    /**
     * Id of the block being styled. It is passed back in every listener call.
     */
    private int targetId;

    /**
     * One entry in the tool list. id holds a TYPE_ constant and iconRes the drawable; selected
     * decides whether the check mark is visible when the row is bound.
     */
    private class MenuItem {
        int id;
        int iconRes;
        boolean selected;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageButton button;
        View check;

        public ItemViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.H);
            check = itemView.findViewById(R.id.M3);
        }
    }

    /**
     * Tool list adapter. Button clicks are forwarded to the inherited onItemClickListener with row
     * 0 and the holder's adapter position as the column, which reaches onItemClick below.
     */
    private class ItemAdapter extends HorizontalListAdapter {

        private ArrayList<MenuItem> items = new ArrayList<>();

        private void onItemClicked(RecyclerView.ViewHolder holder, View view) {
            OnItemClickListener listener = this.onItemClickListener;
            if (listener != null) {
                // The position is read at click time rather than captured at bind time, so it
                // reflects the holder's current place after the list is rebuilt.
                listener.onItemClick(view, 0, holder.getAdapterPosition());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.button.setImageResource(items.get(position).iconRes);
            viewHolder.check.setVisibility(items.get(position).selected ? View.VISIBLE : View.INVISIBLE);

            // The listener is set again on every bind so that a recycled holder reports its
            // current item and not a stale one.
            viewHolder.button.setOnClickListener((View view) -> onItemClicked(holder, view));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.Z0, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            // The stable id is the TYPE_ constant, which lets onItemClick map a column position
            // back to a tool type.
            return items.get(position).id;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void add(MenuItem item) {
            items.add(item);
        }

        public void clear() {
            items.clear();
        }
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        View check;

        public ColorViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.m1);
            check = itemView.findViewById(R.id.e7);
        }
    }

    /**
     * Palette for text and background colors. Index 0 is null and means "no color": it is drawn as
     * a diagonal-line drawable, and applyColor replaces it with a per-type default. The list is
     * laid out in the 5-column grid set up in the constructor, so 30 entries give 6 rows.
     */
    private class ColorAdapter extends HorizontalListAdapter {

        private final String[] colors = {
                null,
                "#ffffff",
                "#bbbbbb",
                "#5e5e5e",
                "#000000",
                "#fdb999",
                "#fdc379",
                "#f2f062",
                "#a3ef74",
                "#a8e2fd",
                "#f12d33",
                "#f06d26",
                "#fdd231",
                "#6edbad",
                "#20c0f0",
                "#f26498",
                "#ce7742",
                "#c3ba53",
                "#65b654",
                "#5c9df4",
                "#780d10",
                "#7b502d",
                "#7a4638",
                "#124413",
                "#07287b",
                "#626a83",
                "#7967a5",
                "#af254a",
                "#65205b",
                "#344674"
        };
        /**
         * Index 4 is "#000000", the entry selected when no color is given.
         */
        private int selectedIndex = 4;

        private void onColorClicked(RecyclerView.ViewHolder holder, View view) {
            // Store the tapped position, apply that color, then rebind every cell so that only the
            // new cell shows its check mark.
            selectedIndex = holder.getAdapterPosition();
            applyColor(colors[selectedIndex]);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String colorValue = colors[position];

            if (colorValue == null) {
                ((ColorViewHolder) holder).icon.setImageDrawable(new DiagonalLineDrawable());
            } else {
                ((ColorViewHolder) holder).icon.setImageDrawable(new ColorDrawable(Color.parseColor(colorValue)));
            }

            // GONE rather than INVISIBLE, so unselected cells reserve no space for the check view.
            if (selectedIndex == position) {
                ((ColorViewHolder) holder).check.setVisibility(View.VISIBLE);
            } else {
                ((ColorViewHolder) holder).check.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener((View view) -> onColorClicked(holder, view));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h1, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        /**
         * A null color resets the selection to index 4. Otherwise an exact, case-sensitive string
         * match is required: "#FFFFFF" does not match "#ffffff". With no match, both the selection
         * and the display stay as they were.
         */
        void setSelectedColor(String color) {
            if (color == null) {
                selectedIndex = 4;
                notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < colors.length; i++) {
                if (color.equals(colors[i])) {
                    selectedIndex = i;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Callbacks to the screen that owns the blocks. onIndexChangeRequested must return true to
     * accept a move, and only then does the menu update its own currentIndex.
     */
    public interface MenuListener {
        boolean onIndexChangeRequested(int oldIndex, int newIndex);
        void onFocusRequested(int targetId);

        void onEditRequested(int targetId);
        void onActionRequested(int targetId, int mode);

        void onStyleChanged(int targetId, PostBlockStyle styleData);
        void onDeleteRequested(int id);
    }

    private MenuListener listener;

    private ItemAdapter itemAdapter;
    private BaseListView itemList;
    private FrameLayout panelContainer;
    private LevelSeekBar levelSeekBar;
    private ColorAdapter colorAdapter;
    private RecyclerView colorRecycler;
    private View opacityPanel;
    private TextAlignmentView textAlignView;
    private ImageAlignmentView imageAlignView;
    private View extraPanel;
    /**
     * Style object handed in by show(). It is mutated in place by every panel callback and sent
     * back whole in onStyleChanged.
     */
    private PostBlockStyle styleData;
    /**
     * Mode selects the tool set and behavior. Modes 0 and 1 get the text tools. Modes 2 and 3 use
     * image alignment, and for them TYPE_ACTION goes straight to the listener.
     */
    private int mode;
    private int currentIndex;
    private int count;
    /**
     * Held as a long because it comes from getItemId. It decides which style field the shared
     * color grid and seek bar write to.
     */
    private long selectedType;

    private void addMenuItem(int id, int iconRes) {
        MenuItem item = new MenuItem();
        item.id = id;
        item.iconRes = iconRes;
        itemAdapter.add(item);
    }

    /**
     * Only the text color and background tools react. A null color, from palette index 0, becomes
     * "#666666" for text color and "#ffffff" for background. Any other selectedType ignores the
     * click.
     */
    private void applyColor(String color) {
        if (selectedType == TYPE_COLOR) {
            if (color == null) {
                color = "#666666";
            }
            styleData.setTextColor(color);
            notifyListener();
        } else if (selectedType == TYPE_BACKGROUND) {
            if (color == null) {
                color = "#ffffff";
            }
            styleData.setTextBackgroundColor(color);
            notifyListener();
        }

    }

    private void notifyListener() {
        if (listener != null) {
            listener.onStyleChanged(targetId, styleData);
        }
    }

    /**
     * Every type other than TYPE_SIZE writes line space. This relies on the seek bar only being
     * brought forward for TYPE_SIZE and TYPE_LINE_SPACE.
     */
    @Override
    public void onLevelChanged(int level) {
        if (selectedType == TYPE_SIZE) {
            styleData.setTextSize(level);
            notifyListener();
        } else {
            styleData.setLineSpace(level);
            notifyListener();
        }
    }

    @Override
    public void onAlignmentChanged(int alignment) {
        styleData.setVerticalAlign(alignment);
        notifyListener();
    }

    /**
     * The text alignment grid reports both axes at once: position is stored as horizontal
     * alignment and gravity as vertical alignment.
     */
    @Override
    public void onSelectionChanged(int position, int gravity) {
        styleData.setHorizontalAlign(position);
        styleData.setVerticalAlign(gravity);
        notifyListener();
    }

    /**
     * Rebuilds the tool list for a new target. Modes 0 and 1 get 8 tools: action, size, color,
     * line space, background, align, opacity and delete. Any other mode gets 4: action, align,
     * opacity and delete. New MenuItems start unselected. selectedType and the panel container's
     * visibility are left as they are.
     */
    public void show(int targetId, PostBlockStyle styleData, int mode, int currentIndex, int count) {
        this.targetId = targetId;
        this.styleData = styleData;
        this.mode = mode;
        this.currentIndex = currentIndex;
        this.count = count;
        itemAdapter.clear();

        addMenuItem(TYPE_ACTION, R.drawable.qc);
        if (mode == 0 || mode == 1) {
            addMenuItem(TYPE_SIZE, R.drawable.tc);
            addMenuItem(TYPE_COLOR, R.drawable.sc);
            addMenuItem(TYPE_LINE_SPACE, R.drawable.uc);
            addMenuItem(TYPE_BACKGROUND, R.drawable.rc);
        }
        addMenuItem(TYPE_ALIGN, R.drawable.pc);
        addMenuItem(TYPE_OPACITY, R.drawable.wc);
        addMenuItem(TYPE_DELETE, R.drawable.xc);

        itemAdapter.notifyDataSetChanged();
        itemList.setSelection(0);

        // The pre-draw listener is removed before it is added, so repeated show() calls register
        // it only once. It then runs once, after the rebuilt list is laid out.
        ViewTreeObserver vto = itemList.getRecyclerView().getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeOnPreDrawListener(this);
            vto.addOnPreDrawListener(this);
        }
    }

    public void hide() {
        panelContainer.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // The scroll-more button moves the list to the item just past the last visible one.
        if (view.getId() == R.id.J) {
            int pos = itemList.getLastVisiblePosition();
            itemList.scrollToOffset(pos + 1);
        } else if (view.getId() == R.id.p7) {
            hide();
        } else if (view.getId() == R.id.K) {
            // Indexes 0 through 3 are the fixed rows (content, source, settings, tags): the first
            // block, at 4, goes no further. currentIndex changes only when the listener accepts the
            // move.
            if (currentIndex > 4) {
                if (listener != null &&
                        listener.onIndexChangeRequested(currentIndex, currentIndex - 1)) {
                    currentIndex--;
                    return;
                }
            }
        } else if (view.getId() == R.id.L) {
            // Moving down stops at the last block, count - 1.
            if (currentIndex < count - 1) {
                if (listener != null &&
                        listener.onIndexChangeRequested(currentIndex, currentIndex + 1)) {
                    currentIndex ++;
                    return;
                }
            }
        } else if (view.getId() == R.id.o8) { // Edit
            if (listener != null) {
                listener.onEditRequested(targetId);
            }
            return;
        } else if (view.getId() == R.id.m8) {
            if (listener != null) {
                listener.onActionRequested(targetId, 1);
            }
            return;
        }
    }

    /**
     * Drops a pending pre-draw listener so it is not called after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ViewTreeObserver vto = itemList.getRecyclerView().getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeOnPreDrawListener(this);
        }
    }

    /**
     * columnPosition is the tapped tool's adapter position, and its stable id gives the tool type.
     * Tools that open a panel fall through to show the container and mark the tapped item. Edit,
     * mode-dependent action and delete call the listener and return early, leaving the container
     * and the check marks unchanged.
     */
    @Override
    public void onItemClick(View view, int position, int columnPosition) {
        long type = itemAdapter.getItemId(columnPosition);
        selectedType = type;

        itemAdapter.notifyDataSetChanged();

        if (type == TYPE_SIZE) {
            // Size and line space share one 5-level seek bar, started at the block's current
            // value.
            panelContainer.bringChildToFront(levelSeekBar);
            levelSeekBar.setLevelCount(5);
            levelSeekBar.setDefaultLevel(styleData.getTextSize());
        } else if (type == TYPE_LINE_SPACE) {
            panelContainer.bringChildToFront(levelSeekBar);
            levelSeekBar.setLevelCount(5);
            levelSeekBar.setDefaultLevel(styleData.getLineSpace());
        } else if (type == TYPE_COLOR) {
            // Text color and background share one color grid. Its check mark is moved to the
            // block's current value for that field.
            panelContainer.bringChildToFront(colorRecycler);
            colorAdapter.setSelectedColor(styleData.getTextColor());
        } else if (type == TYPE_BACKGROUND) {
            panelContainer.bringChildToFront(colorRecycler);
            colorAdapter.setSelectedColor(styleData.getTextBackgroundColor());
        } else if (type == TYPE_ALIGN) {
            // Modes 2 and 3 use the image alignment view, and only mode 2 offers expand-to-height.
            // All other modes use the text alignment grid.
            if (mode == 2 || mode == 3) {
                panelContainer.bringChildToFront(imageAlignView);
                imageAlignView.setShowExpandToHeight(mode == 2);
                imageAlignView.setAlignment(styleData.getVerticalAlign());
            } else {
                panelContainer.bringChildToFront(textAlignView);
                textAlignView.setSelection(styleData.getHorizontalAlign(), styleData.getVerticalAlign());
                textAlignView.setSelection(styleData.getHorizontalAlign(), styleData.getVerticalAlign());
            }
        } else if (type == TYPE_OPACITY) {
            panelContainer.bringChildToFront(opacityPanel);
            panelContainer.setVisibility(VISIBLE);
        } else if (type == TYPE_ACTION) {
            // Only mode 1 opens the extra panel. Modes 0, 2 and 3 hand off to the listener. Any
            // other mode falls through and shows whatever panel is already in front.
            if (mode == 1) {
                panelContainer.bringChildToFront(extraPanel);
            } else if (mode == 2 || mode == 3) {
                if (listener != null) {
                    listener.onActionRequested(targetId, mode);
                }
                return;
            } else if (mode == 0) {
                if (listener != null) {
                    listener.onEditRequested(targetId);
                }
                return;
            }
        } else if (type == TYPE_DELETE) {
            if (listener != null) {
                listener.onDeleteRequested(targetId);
            }
            return;
        }
        panelContainer.setVisibility(VISIBLE);

        // Marks only the tapped tool as selected, never for TYPE_ACTION. indexOf compares by
        // identity here because MenuItem does not override equals, and each type is added once per
        // show().
        for (MenuItem item : itemAdapter.items) {
            item.selected = itemAdapter.items.indexOf(item) == columnPosition &&
                    type != TYPE_ACTION;
        }
    }

    @Override
    public void onItemLongClick(View view, int rowPosition, int columnPosition, int rowId, int columnId) {

    }

    /**
     * Runs once after show(). It hides the scroll-more button when the last fully visible position
     * equals the last item index. For example, with 8 tools, a last complete position of 7 hides
     * it and 5 shows it. It then unregisters itself, and returning true lets drawing continue. The
     * local count shadows the block-count field.
     */
    @Override
    public boolean onPreDraw() {
        int lastIndex = itemList.getLastCompleteVisiblePosition();
        int count = itemAdapter.getItemCount() - 1;

        if (DebugUtils.isAppDebuggable()) {
            logger.log("lastVisiblePosition: " + lastIndex);
            logger.log("lastIndex: " + count);
        }

        ViewUtils2.setVisibility(findViewById(R.id.J),
                lastIndex == count ? GONE : VISIBLE);

        ViewTreeObserver vto = itemList.getRecyclerView().getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeOnPreDrawListener(this);
        }
        return true;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public PostBlockMenu(Context context) {
        this(context, null);
    }

    public PostBlockMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the menu layout into this view and wires every child to this object, which serves
     * as click, level, alignment, item-click and pre-draw listener.
     */
    public PostBlockMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.n4, this);

        itemAdapter = new ItemAdapter();
        itemList = findViewById(R.id.I);

        itemList.setAdapter(itemAdapter);
        itemList.removeDivider();
        itemList.setOnItemClickListener(this);

        findViewById(R.id.J).setOnClickListener(this);
        findViewById(R.id.p7).setOnClickListener(this);

        // elevation
        this.setElevation(DensityUtils.dpToPx(context, 10));

        // panel
        panelContainer = findViewById(R.id.K5);

        // seek bar
        levelSeekBar = findViewById(R.id.k2);
        levelSeekBar.setLevelChangeListener(this);

        // colors
        colorRecycler = findViewById(R.id.n1);
        // A 5-column grid, so the 30-entry palette fills 6 rows.
        colorRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        colorRecycler.addItemDecoration(
                new DividerItemDecoration(context, R.drawable.dj));
        colorAdapter = new ColorAdapter();
        colorRecycler.setAdapter(colorAdapter);

        opacityPanel = findViewById(R.id.M);
        findViewById(R.id.K).setOnClickListener(this);
        findViewById(R.id.L).setOnClickListener(this);

        // align
        textAlignView = findViewById(R.id.G9);
        textAlignView.setAlignmentListener(this);

        // image align
        imageAlignView = findViewById(R.id.u3);
        imageAlignView.setAlignmentListener(this);

        // extra
        extraPanel = findViewById(R.id.n8);
        findViewById(R.id.o8).setOnClickListener(this);
        findViewById(R.id.m8).setOnClickListener(this);
    }
}
