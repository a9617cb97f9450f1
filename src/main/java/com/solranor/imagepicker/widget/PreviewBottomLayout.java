/*
 * Bottom bar of the image preview screen. It inflates its own layout, wires the original-image
 * checkbox and its size label, and hosts a horizontal strip of the selected items, backed by a
 * SelectedPreviewAdapter. setContents gives the adapter its lists and attaches a drag helper built
 * from PreviewPagerAdapter. The item methods and setCurrent pass straight to that adapter, so they
 * rely on setContents having given it data. The adapter calls back into setListVisible, because
 * this layout is registered as its selection listener.
 */
package com.solranor.imagepicker.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.imagepicker.R;
import com.solranor.imagepicker.adapter.PreviewPagerAdapter;
import com.solranor.imagepicker.adapter.SelectedPreviewAdapter;
import com.solranor.im.components.SpacingItemDecoration;
import com.solranor.imagepicker.model.Content;
import com.solranor.im.utils.DensityUtils;
import com.solranor.imagepicker.util.RecyclerViewNoBugLinearLayoutManager;

import java.util.List;

public class PreviewBottomLayout extends FrameLayout implements SelectedPreviewAdapter.SelectionListener {

    /**
     * Public so the hosting screen can read or set the checked state and visibility directly.
     */
    public CheckView originalCheckView;
    public RecyclerView selectedPreviewList;
    public CheckBox selectCheckBox;
    public TextView originalSizeView;
    private SelectedPreviewAdapter adapter;
    /**
     * Set through setOriginalClickListener and called only when a click leaves the original box
     * checked.
     */
    private OnClickListener originalClickListener;
    public ImageView editView;

    public PreviewBottomLayout(Context context) {
        this(context, null);
    }

    public PreviewBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this is what makes the findViewById lookups below succeed, so it must
        // come first.
        inflate(context, R.layout.picker_bottom_layout, this);
        originalSizeView = findViewById(R.id.original_size);
        originalCheckView = findViewById(R.id.original_checkbox);
        originalCheckView.setCheckedImage(R.drawable.gallery_icon_original_selected);
        originalCheckView.setUncheckedImage(R.drawable.gallery_icon_original);
        selectedPreviewList = findViewById(R.id.rv_selected_preview);
        selectCheckBox = findViewById(R.id.cb_select);
        originalCheckView.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean checked) {
                // Keeps the size label colour in step with the box: the selected colour while
                // checked, the normal colour otherwise.
                originalSizeView.setTextColor(checked ? ContextCompat.getColor(getContext(), R.color.gallery_check_box_background_selected) : ContextCompat.getColor(getContext(), R.color.gallery_check_box_background));
            }
        });

        editView = findViewById(R.id.iv_edit);

        // Toggle the original-image state and show a hint when it becomes checked
        originalCheckView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first, so both checks below read the new value.
                originalCheckView.setChecked(!originalCheckView.isChecked(), true);
                if (originalCheckView.isChecked()) {
                    // The hint toast is shown only when the box goes from unchecked to checked,
                    // never when it is cleared.
                    CustomToast.makeText(getContext(), "  " + getContext().getString(R.string.ie_original_image) + "  ", Toast.LENGTH_SHORT, (int) getContext().getResources().getDimension(R.dimen.bottom_bar_height)).show();
                }
                // The external listener is also told only about checking, so it is not notified
                // when the box is cleared.
                if (originalCheckView.isChecked() && originalClickListener != null) {
                    originalClickListener.onClick(originalCheckView);
                }
            }

        });

        adapter = new SelectedPreviewAdapter();
        // Registers this layout so the adapter can call setListVisible.
        adapter.setSelectionListener(this);

        selectedPreviewList.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        // Adds 5dp between thumbnails in the horizontal strip.
        selectedPreviewList.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(5)));
        selectedPreviewList.setAdapter(adapter);
    }

    public void setOriginalClickListener(OnClickListener listener) {
        originalClickListener = listener;
    }

    public void setOriginalSize(String size) {
        // The size is shown in brackets only when there is text and the original box is visible;
        // null, empty text or a hidden box hides the label.
        if (!TextUtils.isEmpty(size) && originalCheckView.getVisibility() == View.VISIBLE) {
            originalSizeView.setVisibility(View.VISIBLE);
            originalSizeView.setText(getResources().getString(R.string.bracket_str, size));
        } else {
            originalSizeView.setVisibility(View.GONE);
        }
    }

    public void hide() {
        // Slides the whole bar down by its own height, off its own bounds, with an accelerating
        // motion; show returns it to its place.
        animate().translationY(getHeight()).setInterpolator(new AccelerateInterpolator(2F));
    }

    public void show() {
        animate().translationY(0).setInterpolator(new AccelerateInterpolator(2F));
    }

    /**
     * Each call attaches a new ItemTouchHelper to the same list, so it is meant to be called once
     * per data set.
     */
    public void setContents(List<Content> selected, List<Content> current, PreviewPagerAdapter.OnPageSelectedListener listener) {
        adapter.setData(selected, current);
        // The pager adapter also serves as the touch-helper callback and gets both lists plus the
        // strip adapter, so drag and swipe changes reach the strip.
        PreviewPagerAdapter itemTouchHelperCallback = new PreviewPagerAdapter(current, selected, adapter);
        itemTouchHelperCallback.setOnPageSelectedListener(listener);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(selectedPreviewList);
    }

    public void removeItem(int position) {
        adapter.removeItem(position);
    }

    public void updateItem(int position) {
        adapter.updateItem(position);
    }

    public void refreshItem(int position) {
        adapter.refreshItem(position);
    }

    public void setCurrent(Content item) {
        // Items not in the selected strip give -1 and leave the scroll position unchanged.
        int index = adapter.indexOf(item);
        if (index != -1) {
            selectedPreviewList.smoothScrollToPosition(index);
        }
    }

    /**
     * Hides or shows the size label together with the box, whatever setOriginalSize last decided.
     */
    public final void setOriginalBoxVisibility(int visibility) {
        originalCheckView.setVisibility(visibility);
        originalSizeView.setVisibility(visibility);
    }

    public void setItemClickListener(SelectedPreviewAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Called by the adapter through SelectionListener.
     */
    @Override
    public void setListVisible(final boolean visible) {
        // Guards against a callback arriving before initView has found the list.
        if (selectedPreviewList == null) {
            return;
        }

        if (visible) {
            if (selectedPreviewList.getVisibility() == VISIBLE) {
                return;
            }
            selectedPreviewList.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the strip's space, so the bar does not change
            // height when the strip empties.
            if (selectedPreviewList.getVisibility() == INVISIBLE) {
                return;
            }
            selectedPreviewList.setVisibility(INVISIBLE);
        }
    }
}
