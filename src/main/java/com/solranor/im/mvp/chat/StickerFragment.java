/*
 * Shows the stickers in a five-column grid that ends with an add tile, and offers an edit mode for
 * selecting, pinning and deleting them. StickerPresenter owns the sticker list and the selection.
 * This fragment draws them, forwards taps and picked media to the presenter, and implements
 * StickerView so the presenter can report progress, the selection count and each insert, move or
 * removal after it has changed its list. The presenter is created in onViewCreated and calls
 * showStickers straight away, so the grid must be looked up before that.
 */
package com.solranor.im.mvp.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.DividerItemDecoration;
import com.solranor.im.fragments.BaseMediaFragment;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.bean.Sticker;

import java.util.List;

public class StickerFragment extends BaseMediaFragment implements View.OnClickListener, StickerView {

    /**
     * 5 * 0x100000 is 5,242,880 bytes.
     */
    private static final long MAX_MEDIA_BYTES = 5 * 0x100000; // 5MB

    private RecyclerView stickerGrid;
    /**
     * Created with the fragment, but it reads stickers through stickerPresenter, which exists only
     * from onViewCreated on.
     */
    private StickerGridAdapter adapter = new StickerGridAdapter();
    private final int spanCount = 5;
    private StickerPresenter stickerPresenter;
    /**
     * When true, bound sticker tiles show checkboxes and a tap toggles selection; the toolbar's
     * right button flips it.
     */
    private boolean editMode = false;
    private ViewGroup optionsContainer;
    private ImageView pinButton;
    private ImageView deleteButton;
    private TextView selectionCount;

    public StickerFragment() {
    }

    private void onMediaPicked(MediaData[] mediaData) {
        // Only the first item is uploaded; deliverMediaResult has already required exactly one.
        stickerPresenter.uploadMedia(mediaData[0]);
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... mediaData) {
        // Null, empty and multi-item results are dropped, and the upload is posted to the grid's
        // queue instead of running inside the result delivery.
        if (mediaData == null || mediaData.length != 1) return;
        stickerGrid.post(() -> onMediaPicked(mediaData));
    }

    @Override
    public void showSelectionCount(int selectedStickerNum) {
        // A count of 0 blanks the label instead of showing "0".
        if(selectedStickerNum > 0){
            selectionCount.setText(String.valueOf(selectedStickerNum));
        } else {
            selectionCount.setText("");
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.a2, parent, false);
    }

    @Override
    public void pickMedia() {
        openMediaPicker(1, false, true, 0, 0);
    }

    /**
     * Shows one tile per sticker plus a final add tile. For example, 3 stickers give 4 items:
     * positions 0 to 2 show stickers and position 3 is the add tile.
     */
    private class StickerGridAdapter extends RecyclerView.Adapter<StickerViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
            // A null list still yields the single add tile at position 0.
            if (stickerPresenter.getStickers() == null || position == stickerPresenter.getStickers().size()) {
                holder.bindAddTile();
            } else {
                holder.bindSticker(stickerPresenter.getStickers().get(position));
            }
        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.M2, parent, false);
            StickerViewHolder holder = new StickerViewHolder(view);
            // Each tile is sized once, when its holder is created, from the grid's width at that
            // moment.
            holder.sizeTile();
            return holder;
        }

        @Override
        public int getItemCount() {
            return stickerPresenter.getStickers() == null ? 1 : stickerPresenter.getStickers().size() + 1;
        }
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private CheckBox checkBox;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.M4);
            this.checkBox = itemView.findViewById(R.id.Y5);
        }

        void sizeTile() {
            // The square side is the grid width divided by the columns, for example 1000 px / 5 =
            // 200 px; integer division drops any remainder.
            int tileSize = stickerGrid.getWidth() / spanCount;
            this.itemView.setLayoutParams(new RecyclerView.LayoutParams(tileSize, tileSize));
        }

        void bindAddTile() {
            // A holder can be recycled between the add tile and a sticker, so every bind resets
            // the scale type, the checkbox visibility and the click listener.
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.checkBox.setVisibility(View.GONE);
            ImageLoader.newBuilder().placeholder(R.drawable.gf).loadIntoViewScaled(this.imageView, this.imageView);
            this.itemView.setOnClickListener(v -> onAddTileClick(v));
        }

        void bindSticker(Sticker sticker) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The checkbox takes no taps itself. In edit mode a tap on the whole tile flips it
            // through toggleCheckbox, and its change listener then updates the presenter.
            checkBox.setEnabled(false);
            checkBox.setClickable(false);

            if (editMode) {
                if (this.checkBox.getVisibility() != View.VISIBLE) {
                    this.checkBox.setVisibility(View.VISIBLE);
                }

                // A recycled tile's listener is the last sticker's: it goes before the state is
                // restored, so the restore fires no selection change.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(stickerPresenter.isSelected(sticker));
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectionChanged(sticker, buttonView, isChecked));
                this.itemView.setOnClickListener(v -> toggleCheckbox(v));
            } else {
                if (checkBox.getVisibility() != View.GONE) {
                    checkBox.setVisibility(View.GONE);
                }
                // Outside edit mode, sticker taps do nothing, and clearing the change listener
                // stops a recycled tile from reporting a stale selection.
                this.itemView.setOnClickListener((View.OnClickListener)null);
                checkBox.setOnCheckedChangeListener(null);
            }

            ImageLoader.newBuilder().loadUri(sticker.getUri()).loadBitmapInto(this.imageView);
        }

        private void onAddTileClick(View v) {
            stickerPresenter.openGallery();
        }

        private void onSelectionChanged(Sticker sticker, CompoundButton buttonView, boolean isChecked) {
            stickerPresenter.setSelected(sticker, isChecked);
        }

        private void toggleCheckbox(View v) {
            // Setting the checkbox fires the change listener set in bindSticker, which forwards
            // the new state to the presenter.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    @Override
    protected void onRightButtonClick() {
        // Every bound tile has to rebind after the flip, which is why the full
        // notifyDataSetChanged follows. The presenter's selection is left as it is when edit mode
        // ends.
        if (editMode) {
            editMode = false;
            setRightIcon(R.drawable.L);
            optionsContainer.setVisibility(View.GONE);
        } else {
            editMode = true;
            setRightIcon(R.drawable.v);
            optionsContainer.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void showProgress() {
        showLoading(false);
    }

    public void onListCountChanged(int listCount) {

    }

    /**
     * The presenter has already changed its list; this method and the next two only tell the
     * adapter which positions changed.
     */
    @Override
    public void removeStickerAt(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void moveSticker(int oldPosition, int newPosition) {
        adapter.notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public void onClick(View v) {
        // k4 is the delete button and A4 the pin button; onViewCreated wires both to this
        // listener.
        switch (v.getId()) {
            case R.id.k4:
                stickerPresenter.deleteSelected();
                break;
            case R.id.A4:
                stickerPresenter.moveSelectedToTop();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stickerGrid = view.findViewById(R.id.D8);
        optionsContainer = view.findViewById(R.id.y8);
        pinButton = view.findViewById(R.id.A4);
        deleteButton = view.findViewById(R.id.k4);
        selectionCount = view.findViewById(R.id.Da);

        // The constructor calls showStickers on this fragment, which uses stickerGrid, so the view
        // lookups above must come first.
        stickerPresenter = new StickerPresenter(this);
        pinButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        setRightIcon(R.drawable.L);
        editMode = false;
    }

    @Override
    public void insertSticker(int position, Sticker sticker) {
        adapter.notifyItemInserted(position);
    }

    @Override
    public void showStickers(List<Sticker> outList) {
        // The list argument is not read; the adapter reaches the list through the presenter, which
        // is not yet assigned to stickerPresenter when its constructor calls this method.
        this.stickerGrid.addItemDecoration(new DividerItemDecoration(this.stickerGrid.getContext()));
        this.stickerGrid.setLayoutManager(new GridLayoutManager(stickerGrid.getContext(), spanCount));
        this.stickerGrid.setHasFixedSize(true);
        this.stickerGrid.setAdapter(adapter);
    }
}
