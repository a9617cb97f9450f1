/*
 * Lays out a search list in which row 0 is an editable search field and row 1 is a hint label that
 * exists only while hintText is non-null. The remaining rows are results, which subclasses bind
 * through bindItem and count through getResultCount. Every position mapping subtracts the same
 * header offset, 1 without a hint and 2 with one, so getDataCount, getDataViewType, onBindDataItem
 * and toAdapterPosition must stay in step. The search field writes each text change back into
 * keyword through a listener kept in the view's tag, which onViewRecycled removes again.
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
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

/**
 * 先頭に検索欄、必要ならヒント、その後に検索結果を並べる基底Adapter。
 */
public abstract class BaseSearchAdapter<Holder extends RecyclerView.ViewHolder>
    extends LoadMoreAdapter {

    /**
     * Lets the hosting fragment react to the search field's holder: onEditBound after each bind,
     * and onEditRecycled when the holder is recycled.
     */
    public interface OnEditListener {
        void onEditRecycled(VerticalEditText edit);
        void onEditBound(VerticalTextAppearanceEditText edit);
    }
    private final String placeholder;
    /**
     * Read only when an edit holder is created, so setMaxChar must be called before the first
     * layout pass for the limit to reach the field.
     */
    private int maxChar;
    private static final int TYPE_EDIT = 0;
    private static final int TYPE_HINT = 1;
    private static final int TYPE_ITEM = 2;
    protected OnEditListener listener;
    /**
     * Current search text, kept in sync with the field by the text listener and put back into the
     * field on every bind.
     */
    private String keyword;
    private String hintText;
    private final Class<Holder> holderClass;
    protected final Fragment fragment;

    BaseSearchAdapter(Class<Holder> base, String placeholder, Fragment fragment)
    {
        this.placeholder = placeholder;
        this.holderClass = base;
        this.fragment = fragment;
    }

    /**
     * Adding or removing the hint shifts every result position by one, so callers must notify the
     * adapter afterwards.
     */
    public void setHint(String hint)
    {
        this.hintText = hint;
    }

    public void setText(String text)
    {
        this.keyword = text;
    }

    public void setListener(OnEditListener listener)
    {
        this.listener = listener;
    }

    public void setMaxChar(int max)
    {
        this.maxChar = max;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder)
    {
        // Only the search field holder carries a text listener in its tag. Removing it here stops
        // a recycled field from overwriting keyword, and clearing the tag makes the next bind
        // create a fresh listener.
        if (holder instanceof EditHolder) {
            final EditHolder h = (EditHolder) holder;
            final Object tag = h.editText.getTag();
            if (tag instanceof VerticalTextView.TextListener) {
                h.editText.setTag(null);
                h.editText.removeTextListener((VerticalTextView.TextListener) tag);
            }
            if (listener != null)
                listener.onEditRecycled(h.editText);
        }
    }

    private void setKeyword(String text)
    {
        this.keyword = text;
    }

    @Override
    public void onBindDataItem(RecyclerView.ViewHolder holder, int index)
    {
        // 0: 検索欄、1: ヒント（ある場合）、以降: 検索結果
        switch (index) {
            case 0: {
                final EditHolder h = (EditHolder) holder;
                // Skips setText when the field already shows keyword, so a rebind leaves matching
                // text in place.
                if (!TextUtils.equals(h.editText.getText(), keyword))
                    h.editText.setText(keyword);
                Object tag = h.editText.getTag();
                // A holder whose tag still holds its listener reuses that instance rather than
                // creating another.
                if (tag instanceof VerticalTextView.TextListener)
                    h.editText.addTextListener((VerticalTextView.TextListener) tag);
                else {
                    VerticalTextView.TextListener listener = text -> setKeyword(text);
                    h.editText.setTag(listener);
                    h.editText.addTextListener(listener);
                }
                if (listener != null)
                    listener.onEditBound(h.editText);
                break;
            }

            case 1: {
                // With no hint, position 1 is a result row, so nothing is bound here and the
                // result binding after the switch handles it.
                if (hintText != null) {
                    final HintHolder h = (HintHolder) holder;
                    HintHolder.bindText(h, hintText);
                }
                break;
            }
        }
        // Converts the adapter position to a result index: position 4 becomes result 2 with a hint
        // and result 3 without one. Header rows end up negative and are skipped by the check
        // below.
        index -= hintText != null ? 2 : 1;
        if (index >= 0 && holderClass.isInstance(holder)) {
            final Holder h = holderClass.cast(holder);
            bindItem(h, index);
        }
    }

    protected abstract void bindItem(Holder holder, int index);

    @Override
    public int getDataCount()
    {
        // Three results with a hint give five rows: the field, the hint and the three results.
        return getResultCount() + (hintText != null ? 2 : 1);
    }

    protected abstract int getResultCount();

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType) {
            case TYPE_EDIT: {
                final EditHolder holder = EditHolder.create(parent);
                holder.editText.setHint(placeholder);
                holder.editText.setMaxChar(maxChar);
                holder.editText.setMode(2);
                holder.icon.setImageResource(getPlaceholderIcon());
                ViewGroup.MarginLayoutParams layout
                    = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                layout.leftMargin = layout.rightMargin
                    = ResourceUtils.getDimen(R.dimen.S);
                return holder;
            }
            case TYPE_HINT:
                return HintHolder.create(parent);
            // Result rows come from createTypedHolder, which by default delegates to createHolder,
            // so a subclass must override one of them to return a holder. The bottom margin is
            // zeroed only when the layout params allow it.
            default: {
                Holder holder = createTypedHolder(parent, viewType);
                if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                    ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).bottomMargin = 0;
                return holder;
            }
        }
    }

    protected Holder createTypedHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent);
    }

    protected Holder createHolder(ViewGroup parent)
    {
        return null;
    }

    @Override
    public int getDataViewType(int index)
    {
        if (index == 0)
            return TYPE_EDIT;
        else if (index == 1 && hintText != null)
            return TYPE_HINT;
        else {
            // Uses the same header offset as onBindDataItem; when getExtraType returns null the
            // row gets TYPE_ITEM.
            Integer extraType = getExtraType(index - (hintText != null ? 2 : 1));
            return extraType != null ? extraType : TYPE_ITEM;
        }
    }

    public String getKeyword()
    {
        return keyword;
    }

    public Integer getExtraType(int index)
    {
        return null;
    }

    public int getPlaceholderIcon()
    {
        return R.drawable.W2;
    }

    /**
     * Maps an adapter position to a result index with the header offset, for example position 2 to
     * result 0 when a hint is shown. A negative value means a header row.
     */
    protected int toAdapterPosition(int index)
    {
        return index - (hintText != null ? 2 : 1);
    }

    public static class EditHolder extends RecyclerView.ViewHolder {
        public final VerticalTextAppearanceEditText editText;
        public final ImageView icon;

        private EditHolder(@NonNull View view)
        {
            super(view);

            editText = view.findViewById(R.id.Fd);
            icon = view.findViewById(R.id.J4);
        }

        static EditHolder create(ViewGroup parent)
        {
            return inflate(parent);
        }

        private static EditHolder inflate(ViewGroup parent)
        {
            return new EditHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.v0, parent, false));
        }

        private void setEditText(String keyword)
        {
            editText.setText(keyword);
        }

        public VerticalEditText getEditText()
        {
            return editText;
        }
    }

    public static class HintHolder extends RecyclerView.ViewHolder {
        private final VerticalTextView label;

        private HintHolder(@NonNull View itemView)
        {
            super(itemView);
            this.label = (VerticalTextView) itemView;
        }

        static void bindText(HintHolder holder, String text)
        {
            holder.setText(text);
        }

        static HintHolder create(ViewGroup parent)
        {
            return createLabel(parent);
        }

        /**
         * Builds the hint row in code as a single-line VerticalTextView with wrap-content size and
         * start and end margins from dimen D; the item view itself is the label.
         */
        private static HintHolder createLabel(ViewGroup parent)
        {
            ViewGroup.MarginLayoutParams margin
                = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            margin.setMarginStart(ResourceUtils.getDimen(R.dimen.D));
            margin.setMarginEnd(ResourceUtils.getDimen(R.dimen.D));
            VerticalTextView itemView = new VerticalTextView(parent.getContext());
            itemView.setLayoutParams(margin);
            itemView.setTextSize(ResourceUtils.getDimen(R.dimen.e0));
            itemView.setTextColor(
                ResourceUtils.getColor(itemView.getContext(), R.color.b0));
            itemView.setMaxLine(1);
            return new HintHolder(itemView);
        }

        private void setText(String text)
        {
            this.label.setText(text);
        }
    }
}
