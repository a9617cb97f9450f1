/*
 * Shows a popup holding a horizontal list of icon-and-label items next to an anchor view and
 * reports the chosen item's value to a listener. The menu is itself the anchor's click listener:
 * the first onClick builds the popup and its RecyclerView, later clicks only refresh the adapter,
 * and each click shows the popup and dims the activity window until it is dismissed. A row click
 * passes its adapter position back into onItemClick, which maps it to the item value, and then the
 * popup closes.
 */
package com.solranor.im.providers;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.components.BasePopUpWindow;
import com.solranor.im.utils.ContextThemeUtils;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;

public class DropdownMenu implements View.OnClickListener, OnItemClickListener {
    /**
     * ALIGN_START and ALIGN_END pick both the background drawable and how the popup is placed
     * against the anchor.
     */
    public static final int ALIGN_END = 1;
    public static final int ALIGN_START = 0;
    private Activity activity;
    private int direction;
    private ItemSelectListener listener;
    private MenuAdapter adapter;
    private BasePopUpWindow popupWindow;
    /**
     * When true, newly created row icons have their tint list cleared so drawables show their own
     * colors.
     */
    private boolean tintRemoved = false;

    public DropdownMenu(Activity activity, int direction) {
        this.activity = activity;
        this.direction = direction;
        this.adapter = new MenuAdapter();
        adapter.setOnItemClickListener(this);
    }

    public interface ItemSelectListener {
        void onItemSelected(int value);
    }

    public DropdownMenu setTintRemoved(boolean b) {
        tintRemoved = b;
        return this;
    }

    /**
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND; 0.8 while the popup shows, 1
     * after dismissal.
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
        localLayoutParams.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(localLayoutParams);
    }

    public void addItem(@DrawableRes int iconRes, @StringRes int stringRes, int value) {
        // Only appends to the list; call refresh, or the next onClick, to make an open popup show
        // the change.
        adapter.items.add(new MenuItem(stringRes, iconRes, value));
    }

    /**
     * popupWindow is created only by the first onClick, so this needs the popup to have been shown
     * once.
     */
    public void dismiss2() {
        popupWindow.dismiss();
    }

    public int getDirection() {
        return direction;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void onClick(View view) {
        // Building happens once; the popup, its content view and the dismiss listener are reused
        // by later clicks.
        if (popupWindow == null) {
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(activity).inflate(R.layout.a4, null);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            popupWindow = new BasePopUpWindow(recyclerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            if (direction == ALIGN_START) {
                recyclerView.setBackgroundResource(R.drawable.tg);
            } else if (direction == ALIGN_END) {
                recyclerView.setBackgroundResource(R.drawable.ug);
            }
            // View.setForeground needs API 23, so the dark-mode overlay is only applied from
            // Android M upward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextThemeUtils.isDarkMode(activity)) {
                    if (direction == ALIGN_START) {
                        recyclerView.setForeground(ResourceUtils.getDrawable(activity, R.drawable.vg));
                    } else {
                        recyclerView.setForeground(ResourceUtils.getDrawable(activity, R.drawable.vg));
                    }
                } else {
                    recyclerView.setForeground(null);
                }
            }
            recyclerView.setAdapter(adapter);
            popupWindow.setOnDismissListener(() -> onPopupDismissed());
        } else {
            adapter.notifyDataSetChanged();
        }
        int offset = ResourceUtils.getDimensionPixelSize(R.dimen.F);
        if (direction == ALIGN_START) {
            popupWindow.showAsDropDown(view, offset, 0);
        } else {
            // The content is measured with unspecified specs because the popup has no size before
            // it is shown; with END gravity the popup then moves left by its own width plus the
            // offset, so 300 px of content and a 16 px offset give an x offset of -316.
            popupWindow.getContentView().measure(0, 0);
            int width = popupWindow.getContentView().getMeasuredWidth();
            popupWindow.showAsDropDown(view, -width - offset, 0, Gravity.END | Gravity.TOP);
        }
        // Dimming runs after every show, and onPopupDismissed undoes it.
        setWindowAlpha(activity, 0.8f);
    }

    private void onPopupDismissed() {
        setWindowAlpha(activity, 1f);
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        if (listener != null) {
            listener.onItemSelected(adapter.getItemValue(type));
        }
    }

    @Override
    public void onItemLongClick(View view, int what, int which, int position, int type) {

    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    private class MenuAdapter extends HorizontalListAdapter {
        public ArrayList<MenuItem> items = new ArrayList<>();

        /**
         * Notifies only when a listener is set and dismisses the popup right after the callback,
         * so with a listener attached each selection closes the menu; without one, clicks do
         * nothing.
         */
        private void handleItemClick(RecyclerView.ViewHolder viewHolder, View view) {
            if (itemClickListener != null) {
                OnItemClickListener callback = itemClickListener;
                callback.onItemClick(view, 0, viewHolder.getAdapterPosition());
                getPopupWindow(DropdownMenu.this).dismiss();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int iconRes = items.get(position).iconRes;
            // An icon resource of 0 hides the icon view so only the label shows.
            if (iconRes == 0) {
                ((MenuViewHolder) viewHolder).icon.setVisibility(View.GONE);
            } else {
                ((MenuViewHolder) viewHolder).icon.setVisibility(View.VISIBLE);
                ((MenuViewHolder) viewHolder).icon.setImageResource(iconRes);
            }
            ((MenuViewHolder) viewHolder).label.setText(viewHolder.itemView.getContext().getString(items.get(position).label));
            // The listener is set on each bind because holders are recycled between positions; the
            // position is read at click time from getAdapterPosition.
            viewHolder.itemView.setOnClickListener(view -> handleItemClick(viewHolder, view));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.Z3, parent, false);
            MenuViewHolder result = new MenuViewHolder(view);
            if (isTintRemoved(DropdownMenu.this)) {
                result.icon.setImageTintList(null);
            }
            return result;
        }

        public int getItemValue(int position) {
            return items.get(position).value;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class MenuItem {
        int iconRes;
        int label;
        int value;

        MenuItem(int label, int iconRes, int value) {
            this.label = label;
            this.iconRes = iconRes;
            this.value = value;
        }
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        VerticalTextView label;

        MenuViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.M5);
            label = (VerticalTextView) v.findViewById(R.id.O5);
        }
    }

    /**
     * Static accessors let the inner adapter read the outer tintRemoved and popupWindow fields.
     */
    static boolean isTintRemoved(DropdownMenu _this) {
        return _this.tintRemoved;
    }

    static BasePopUpWindow getPopupWindow(DropdownMenu _this) {
        return _this.popupWindow;
    }
}
