/*
 * Lists membership products in fixed-width cells with a single selection, on a LoadMoreAdapter
 * whose footer is disabled. selectedIndex starts at 0, so the first product is selected before any
 * click. A click moves the selection, rebinds the old and new rows and reports the product to the
 * listener. getSelectedProduct returns the current choice.
 */
package com.solranor.im.mvp.member;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.mvp.bean.parser.MemberProductParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

import java.util.List;
import java.util.Locale;

public class MemberProductAdapter extends LoadMoreAdapter<ProductViewHolder> {

    private final List<MemberProductParser> products;
    private final int itemWidth;
    private final OnProductSelectedListener itemClickListener;
    private int selectedIndex = 0;

    /**
     * The parameter named margin is the selection listener and may be null. The list is kept as
     * given, so later changes to it show up on the next bind.
     */
    MemberProductAdapter(List<MemberProductParser> products, int itemWidth,
                         OnProductSelectedListener margin) {
        setFooterEnabled(false);
        this.products = products;
        this.itemWidth = itemWidth;
        this.itemClickListener = margin;
    }

    @Override
    public int getDataCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public ProductViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        ProductViewHolder holder = new ProductViewHolder(parent);
        // Overrides the inflated layout width so every cell has the width passed in.
        holder.itemView.getLayoutParams().width = this.itemWidth;
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        return holder;
    }

    @Override
    public void onBindDataItem(ProductViewHolder holder, int position) {
        // Only the row at selectedIndex is marked selected, and rebinding after a click refreshes
        // this.
        holder.itemView.setSelected(selectedIndex == position);
        MemberProductParser data = products.get(position);
        if (holder.nameView instanceof VerticalTextView) {
            ((VerticalTextView) holder.nameView).setText(data.getDuration());
        } else if (holder.nameView instanceof TextView) {
            ((TextView) holder.nameView).setText(data.getDuration());
        }
        // The crossed-out price shows only when price is positive and differs from cost. For
        // example, price 30 and cost 25 show a struck-out "¥30" next to "¥25".
        if (data.getPrice() <= 0 || data.getPrice() == data.getCost()) {
            ViewUtils2.setVisibilityAll(View.GONE, holder.originalPriceView);
        } else {
            holder.originalPriceView.setText(String.format(Locale.US, "¥%d", data.getPrice()));
            ViewUtils2.setVisibilityAll(View.VISIBLE, holder.originalPriceView);
        }
        String p = String.format(Locale.US, "¥%d", data.getCost());
        SpannableString ss = new SpannableString(p);
        // The size span covers only index 0, the "¥" sign, and leaves the digits at the view's own
        // size.
        ss.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelSize(R.dimen.j0)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.priceView.setText(ss);
        if (TextUtils.isEmpty(data.getDescription())) {
            ViewUtils2.setVisibilityAll(View.GONE, holder.subtitleView);
        } else {
            if (holder.subtitleView instanceof VerticalTextView) {
                ((VerticalTextView) holder.subtitleView).setText(data.getDescription());
            } else if (holder.subtitleView instanceof TextView) {
                ((TextView) holder.subtitleView).setText(data.getDescription());
            }
            ViewUtils2.setVisibilityAll(View.VISIBLE, holder.subtitleView);
        }
        // An empty tag uses INVISIBLE, which keeps its layout space, while an empty description
        // uses GONE and collapses.
        if (TextUtils.isEmpty(data.getTag())) {
            ViewUtils2.setVisibilityAll(View.INVISIBLE, holder.detailView);
        } else {
            if (holder.detailView instanceof VerticalTextView) {
                ((VerticalTextView) holder.detailView).setText(data.getTag());
            } else if (holder.detailView instanceof TextView) {
                ((TextView) holder.detailView).setText(data.getTag());
            }
            ViewUtils2.setVisibilityAll(View.VISIBLE, holder.detailView);
        }
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    /**
     * Returns null for a null or empty list, or when selectedIndex is at or past the end.
     */
    MemberProductParser getSelectedProduct() {
        if (products == null || products.size() <= selectedIndex || products.isEmpty()) {
            return null;
        }
        return products.get(selectedIndex);
    }

    /**
     * getAdapterPosition is negative while the row has no position, and such clicks are ignored.
     * Clicking the selected row again rebinds it and still notifies the listener.
     */
    private void onItemClicked(ProductViewHolder holder, View view) {
        int index = holder.getAdapterPosition();
        if (index >= 0) {
            int lastSelectedIndex = selectedIndex;
            selectedIndex = index;
            notifyItemChanged(lastSelectedIndex);
            notifyItemChanged(selectedIndex);
            if (itemClickListener != null) {
                itemClickListener.onProductSelected(products.get(selectedIndex));
            }
        }
    }

    /**
     * Gets the product chosen after each click.
     */
    interface OnProductSelectedListener {
        void onProductSelected(MemberProductParser product);
    }
}
