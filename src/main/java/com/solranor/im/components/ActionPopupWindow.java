/*
 * Shows a horizontal strip of vertically drawn action labels in a popup window; tapping one
 * reports that item's integer id to a ListSelectDialog.SelectListener and dismisses the popup.
 * Items are added by id, and an id already present is ignored. Each show lowers the host activity
 * window's alpha to 0.8, and dismiss sets it back to 1. Each show also measures the widest label
 * with the item layout's own text paint, uses that length as the list height, and moves the popup
 * up by the same amount.
 */
package com.solranor.im.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class ActionPopupWindow extends BasePopUpWindow implements OnItemClickListener {
    private Activity activity;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Taken from a throwaway inflation of the item layout in init, so label measurements use the
     * same text style the items are drawn with.
     */
    private TextPaint textPaint;
    private ListSelectDialog.SelectListener selectListener;
    /**
     * Added to the widest label length in showAtLocation; with dimen D at 8px this is 16.
     */
    private int extraHeight = 0;

    public ActionPopupWindow(Activity activity) {
        super(activity);
        init(activity);
    }

    /**
     * Changes the attributes of the activity's own window, not the popup's. FLAG_DIM_BEHIND is
     * added on every call and is never cleared here.
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    private void init(Activity activity) {
        // Must be set before the adapter exists, because onCreateViewHolder inflates items from
        // this activity.
        this.activity = activity;
        this.extraHeight = ResourceUtils.getDimen(R.dimen.D) * 2;
        // Inflated only to borrow the text paint; the view is never attached.
        VerticalTextView commentItemView = (VerticalTextView)
                LayoutInflater.from(activity).inflate(R.layout.l1, null).findViewById(R.id.t1);
        textPaint = commentItemView.getTextPaint();
        View view = LayoutInflater.from(activity).inflate(R.layout.u1, null);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = view.findViewById(R.id.K5);
        setContentView(view);
        setOutsideTouchable(false);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void addItemFromResource(int id, int title){
        addItem(id, activity.getString(title));
    }

    /**
     * The duplicate check is a linear scan over the current items. Every successful add redraws
     * the whole list.
     */
    public void addItem(int id, String label){
        if(adapter.containsId(id)){
            return;
        }
        PopupItem item = new PopupItem();
        item.id = id;
        item.label = label;
        adapter.items.add(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // The alpha is restored after the popup closes, which covers both item selection and any
        // other dismissal.
        super.dismiss();
        setWindowAlpha(activity, 1F);
    }

    public void setSelectListener(ListSelectDialog.SelectListener selectListener){
        this.selectListener = selectListener;
    }

    /**
     * Empties the backing list without notifying the adapter; the next addItem call refreshes the
     * list view.
     */
    public void clearItems(){
        adapter.items.clear();
    }

    public void showCentered(View anchor){
        this.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Gravity 0 (no gravity) makes x and y offsets from the window's top-left corner. The override
     * below still subtracts the list height from y.
     */
    public void showAt(View anchor, int x, int y){
        this.showAtLocation(anchor, 0, x, y);
    }

    @Override
    public void onItemClick(View view, int section, int position) {
        if(selectListener != null){
            selectListener.onSelected(adapter.getIdAt(position));
        }
        dismiss();
    }

    @Override
    public void onItemLongClick(View view, int section, int position, int x, int y) {

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y){
        setWindowAlpha(activity, 0.8f);
        int width = adapter.getMaxTextWidth() + extraHeight;
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        if(params != null){
            params.height = width;
        }else{
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    width);
        }
        recyclerView.setLayoutParams(params);
        super.showAtLocation(parent, gravity, x, y - width);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder{
        VerticalTextView labelView;
        ItemViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.t1);
        }
    }

    private class PopupItem{
        int id;
        String label;
    }

    /**
     * Keeps the items in insertion order and passes clicks through the listener field inherited
     * from HorizontalListAdapter.
     */
    private class ItemAdapter extends HorizontalListAdapter{
        private List<PopupItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder)holder).labelView.setText(items.get(position).label);
            // The listener is set again on every bind and reads the holder's adapter position at
            // click time, so a recycled row reports its current position.
            holder.itemView.setOnClickListener(v -> notifyItemClick(holder, v));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.l1, parent, false);
            return new ItemViewHolder(view);
        }

        private void notifyItemClick(RecyclerView.ViewHolder holder, View v) {
            if(onItemClickListener != null){
                onItemClickListener.onItemClick(v, 0, holder.getAdapterPosition());
            }
        }

        int getIdAt(int position){
            return items.get(position).id;
        }

        /**
         * Each width is truncated to an int. An empty list returns 0, which leaves the list height
         * at extraHeight.
         */
        public int getMaxTextWidth(){
            int width = 0;
            for(PopupItem item : items){
                int i = (int) textPaint.measureText(item.label);
                if(i > width){
                    width = i;
                }
            }
            return width;
        }

        public boolean containsId(int id){
            for(PopupItem item : items){
                if(item.id == id){
                    return true;
                }
            }
            return false;
        }
    }
}
