/*
 * An Android view that edits a base picture by layering freehand strokes, mosaic strokes, emoji
 * and two-line text stickers, color filters and a crop rectangle over it, then exports the result
 * to a file. Touches go from dispatchTouchEvent to onTouchEvent, which uses the current EditMode
 * and a hit test on stickers to decide what happens: a stroke is started, a sticker is selected
 * and then dragged, rotated or scaled, the whole scene is panned or zoomed, or the events go to
 * the cutter. Every pan and zoom runs through transformItems over allItems, but drawing reads
 * separate lists (scrawls, imageItems, mosaicLayer, cropItem), so an item moves while it is in
 * allItems and is painted while it is in its draw list. The crop geometry fields are filled on the
 * first draw and later rewritten by startCut, applyCut, cancelCut and clampCutArea. setMode gates
 * every mode switch, and startCut locks CUT mode until applyCut or cancelCut releases it.
 */
package com.solranor.imageedit.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.solranor.imageedit.EditorDefaults;
import com.solranor.imageedit.items.CanvasItem;
import com.solranor.imageedit.items.CroppedItem;
import com.solranor.imageedit.items.CutterItem;
import com.solranor.imageedit.items.EditableItem;
import com.solranor.imageedit.items.EmojiItem;
import com.solranor.imageedit.items.MainImage;
import com.solranor.imageedit.items.MosaicLayer;
import com.solranor.imageedit.items.ScrawlItem;
import com.solranor.imageedit.items.SelectionFrame;
import com.solranor.imageedit.items.TextItem;
import com.solranor.imageedit.items.TransformableItem;
import com.solranor.imageedit.utils.BitmapSaver;
import com.solranor.imageedit.utils.DisplayUtil;
import com.solranor.imageedit.utils.RectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SelectionFrame.ItemDeleteListener so that the frame attached to a sticker can report
 * the sticker's deletion through onItemDeleted.
 */
public class ImageEditView extends View implements SelectionFrame.ItemDeleteListener {
    private BitmapSaver imageSaver;
    /**
     * Geometry of the main image and cutter taken when a cut is applied. It stays null until the
     * first applyCut, and startCut uses it to reopen the cutter where the last applied crop left
     * it.
     */
    private CutterMsgSaver cutterMsg;
    /**
     * Crop geometry recorded by startCut so that cancelCut can put it back exactly.
     */
    private CropSnapshot cropSnapshot;
    /**
     * MOVE is set when the first finger goes down, ZOOM when a second finger arrives, and NONE
     * when a secondary finger lifts. After NONE, moves reach only the cutter branch until the next
     * first-finger down.
     */
    private enum TouchMode {
        NONE, ZOOM, MOVE
    }
    private TouchMode touchMode;
    /**
     * Previous position of the primary pointer during ACTION_MOVE.
     */
    private float lastX, lastY;
    /**
     * Position of the second pointer when the pinch began.
     */
    private float zoomStartX, zoomStartY;
    /**
     * Reference angle in degrees and distance between the first two pointers. The rotate, scale
     * and zoom handlers advance these on each event, so each event applies only the change since
     * the previous one.
     */
    private float pinchAngle, pinchSpacing;
    /**
     * Midpoint of the two fingers when the pinch began. It stays the zoom focus for the whole
     * pinch, even if the fingers drift.
     */
    private float pinchCenterX, pinchCenterY;

    /**
     * Reference point for sticker hit tests and for pan and drag deltas. ACTION_POINTER_DOWN
     * overwrites it with the second pointer's position.
     */
    private float touchX, touchY;
    /**
     * Last factor computed by a pinch, fit or fill step, shared by those methods.
     */
    private float scale = 1;

    /**
     * Canvas size captured on the first draw. applyCut uses it as the target when it fits the cut
     * area to the view.
     */
    private float viewWidth, viewHeight;

    /**
     * Size of the area, centered at centerX/centerY, that clampToBounds and fixImagePosition
     * require the main image to cover.
     */
    private float containerWidth, containerHeight;
    private MainImage mainImage;
    /**
     * Current crop area. fitImageToView fits the main image inside cropWidth x cropHeight and
     * centers it on centerX/centerY. A zero crop size makes onDraw re-seed all of these fields.
     */
    private float centerX, centerY, cropWidth, cropHeight;
    /**
     * Main image center and size as seen on the first draw. These are the home position used by
     * startCut, applyCut and resetCropState.
     */
    private float initialCenterX, initialCenterY;
    private float initialWidth, initialHeight;

    /**
     * While true, setMode refuses every switch. See setMode for the one request that unlocks.
     */
    private boolean stateLocked = false;


    /**
     * Crop rectangle overlay, drawn only in CUT mode. cancelCut sets it to null, but it survives
     * applyCut.
     */
    private CutterItem cutter;
    /**
     * Result of cutter.onTouchDown, so later move and up events go to the cutter only when the
     * gesture began on it.
     */
    private boolean cutterTouched = false;

    public enum EditMode {
        SCRAWL,
        EMOJI,
        TEXT,
        FILTER,
        CUT,
        MOSAIC
    }
    private EditMode mode = EditMode.SCRAWL;
    /**
     * Every item that transformItems moves and scales. The main image is inserted at index 0, and
     * the selection frame, stickers, strokes, the mosaic layer and crop overlays are appended.
     */
    private final List<CanvasItem> allItems = new ArrayList<>();
    /**
     * Stickers in drawing order, with the last one topmost. The hit test scans from the end, and
     * selecting a sticker moves it to the end.
     */
    private final List<EditableItem> imageItems = new ArrayList<>();
    /**
     * Adds the lift point, then drops the stroke from both lists if it still reports no points.
     * Nulling currentScrawl stops later ACTION_MOVE events from extending it.
     */
    private void finishScrawl(MotionEvent event) {
        currentScrawl.addPoint(new PointF(event.getX(), event.getY()));
        if (!currentScrawl.hasPoints()) {
            if (allItems.contains(currentScrawl)) {
                allItems.remove(currentScrawl);
            }
            if (scrawls.contains(currentScrawl)) {
                scrawls.remove(currentScrawl);
            }
        }
        currentScrawl = null;
    }
    /**
     * Strokes that onDraw paints, in creation order. undoScrawl pops the last one.
     */
    private final List<ScrawlItem> scrawls = new ArrayList<>();
    // ---------- Selection / editing ----------
    private SelectionFrame selectionFrame;
    /**
     * Crop overlay that onDraw paints over everything outside CUT mode. It is created lazily in
     * onDraw or by applyCut, and its rectangle is the region that saveImage exports.
     */
    private CroppedItem cropItem;
    /**
     * Sticker being manipulated in the current gesture. It is cleared when a finger lifts, and it
     * decides whether ACTION_MOVE transforms a sticker or the whole scene.
     */
    private EditableItem selectedItem;
    /**
     * lastSelectedItem and lastTapTime detect a second tap on the same text sticker within 200 ms.
     */
    private EditableItem lastSelectedItem;
    private long lastTapTime;
    // ---------- Pen / scrawl ----------
    private ScrawlItem currentScrawl;
    private int penColor = EditorDefaults.PEN_COLOR;
    /**
     * The color changes only when the switch to SCRAWL succeeds. While a cut holds the lock, the
     * call leaves the color as it was.
     */
    public final void setPenColor(int color) {
        if (!setMode(EditMode.SCRAWL, false)) return;
        this.penColor = color;
    }
    private MosaicType mosaicType = MosaicType.NORMAL;
    /**
     * Created on the first mosaic touch and then added to allItems, so later pans and zooms move
     * it with the image.
     */
    private MosaicLayer mosaicLayer;
    private enum UndoType {SCRAWL, MOSAIC}
    /**
     * One entry is pushed each time a stroke starts, so undo reverses scrawl and mosaic work in
     * the order it was done across both kinds.
     */
    private List<UndoType> undoStack = new ArrayList<>();

    /**
     * Pops the newest entry and dispatches on its kind. For example, with [SCRAWL, MOSAIC, SCRAWL]
     * the first undo removes the last stroke and the next asks the mosaic layer to undo.
     */
    public final void undo() {
        if (undoStack.isEmpty()) {
            return;
        }

        UndoType type = undoStack.remove(undoStack.size() - 1);

        switch (type) {
            case SCRAWL:
                this.undoScrawl();
                break;
            case MOSAIC:
                this.undoMosaic();
                break;
        }
    }

    /**
     * Does nothing when no stroke has been recorded. Otherwise it empties the stack and wipes both
     * the mosaic and scrawl layers.
     */
    public final void clearAll() {
        if (undoStack.isEmpty()) {
            return;
        }

        undoStack.clear();
        this.clearMosaic();
        this.clearScrawls();
    }

    /**
     * Takes the newest stroke out of the draw list only. It stays in allItems, so later pans and
     * zooms still transform it.
     */
    private void undoScrawl() {
        if (scrawls.isEmpty()) {
            return;
        }
        scrawls.remove(scrawls.size() - 1);
        invalidate();
    }

    private void clearScrawls() {
        if (scrawls.isEmpty()) {
            return;
        }
        scrawls.clear();
        invalidate();
    }
    public enum MosaicType {NORMAL, ACRYLIC}
    // ---------- UI / gestures ----------
    private View.OnTouchListener touchListener;
    private EditListener editListener;
    /**
     * Message 1 hides the selection frame and redraws. scheduleHide posts it with a delay, and
     * returning false leaves the message unconsumed by this callback.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 && selectionFrame != null) {
                selectionFrame.hidden = true;
                invalidate();
            }
            return false;
        }
    });
    public ImageEditView(Context context) {
        this(context, null);
    }
    public ImageEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ImageEditView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The drawing cache lets saveImage read the rendered view back as a bitmap.
        setDrawingCacheEnabled(true);
    }
    // ================= External API =================
    // State change callback
    public final void setStateChangeListener(EditListener listener) {
        editListener = listener;
        setMode(mode, false);
    }
    // Load main/base image
    public final void setMainImage(String imagePath) {
        mainImage = new MainImage(getContext(), imagePath);
        allItems.add(0, mainImage);
    }
    // ---------- Mosaic ----------
    public final void setMosaic(MosaicType type) {
        setMode(EditMode.MOSAIC, false);
        mosaicType = type;
    }

    /**
     * Each mosaic undo entry maps to one undo call on the layer. It is skipped when no mosaic
     * touch has created the layer yet.
     */
    private void undoMosaic() {
        if (mosaicLayer != null) {
            mosaicLayer.undo();
            invalidate();
        }
    }

    private void clearMosaic() {
        if (mosaicLayer != null) {
            mosaicLayer.clear();
            invalidate();
        }
    }

    /**
     * Ignored during a cut and before layout, because the sticker is sized from the view's width
     * and height. The single selection frame is created on first use and appended to allItems so
     * it pans and zooms with the scene. It is then wrapped around the new emoji, shown, and set to
     * hide after 1500 ms.
     */
    public final void addEmoji(final String emojiPath) {
        if (mode == EditMode.CUT) return;
        setMode(EditMode.EMOJI, false);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;
        EmojiItem emoji = new EmojiItem(getContext(), width, height, emojiPath);
        imageItems.add(emoji);
        allItems.add(emoji);
        if (selectionFrame == null) {
            selectionFrame = new SelectionFrame(getContext());
            allItems.add(selectionFrame);
        }
        selectionFrame.update(emoji.width, emoji.height, emoji.centerX, emoji.centerY, emoji.angle);
        selectionFrame.attach(emoji, this);
        scheduleHide();
        invalidate();
    }
    // Add text
    public final void addText(String line1, String line2, int color) {
        if (mode == EditMode.CUT) return;
        setMode(EditMode.TEXT, false);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;
        TextItem textItem = new TextItem(getContext(), getWidth(), getHeight(), line1, line2, color);
        imageItems.add(textItem);
        allItems.add(textItem);
        if (selectionFrame == null) {
            selectionFrame = new SelectionFrame(getContext());
            allItems.add(selectionFrame);
        }
        selectionFrame.update(textItem.width, textItem.height, textItem.centerX, textItem.centerY, textItem.angle);
        selectionFrame.attach(textItem, this);
        if (editListener != null) {
            editListener.onEditTextColor(textItem, textItem.getColor());
        }
        scheduleHide();
        invalidate();
    }
    // Edit existing text
    public final void editText(final TextItem item, final String inputText, final int newColor) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        item.setText(inputText, newColor);
        if (selectionFrame == null) {
            selectionFrame = new SelectionFrame(getContext());
            allItems.add(selectionFrame);
        }
        selectionFrame.update(item.width, item.height, item.centerX, item.centerY, item.angle);
        selectionFrame.attach(item, this);
        if (editListener != null) {
            editListener.onEditTextColor(item, item.getColor());
        }
        scheduleHide();
        invalidate();
    }
    // Set text color
    public final void setTextColor(TextItem textItem, int color) {
        if (textItem == null) return;
        textItem.setColor(color);
        scheduleHide();
        invalidate();
    }
    // Apply color filter
    public final void setFilter(ColorMatrixColorFilter colorFilter) {
        if (mode == EditMode.CUT) {
            return; // ignore calling during the cutting
        }
        setMode(EditMode.FILTER, false);
        for (CanvasItem item : allItems) {
            item.applyFilter(colorFilter);
        }
        invalidate();
    }
    // ---------- Cutter / crop ----------
    private class CutterMsgSaver {
        float mainImgCenterX, mainImgCenterY, mainImgWidth, mainImgHeight,
                containerWidth, containerHeight, cutterCenterX, cutterCenterY, cutterWidth, cutterHeight;

        @Override
        public String toString() {
            return "CutterRelatedMsgSaver{" +
                    "mainImgCenterX=" + mainImgCenterX +
                    ", mainImgCenterY=" + mainImgCenterY +
                    ", mainImgWidth=" + mainImgWidth +
                    ", mainImgHeight=" + mainImgHeight +
                    ", containerWidth=" + containerWidth +
                    ", containerHeight=" + containerHeight +
                    ", cutterCenterX=" + cutterCenterX +
                    ", cutterCenterY=" + cutterCenterY +
                    ", cutterWidth=" + cutterWidth +
                    ", cutterHeight=" + cutterHeight +
                    '}';
        }
    }
    /**
     * Crop center, crop size and container size copied by saveCropState.
     */
    private class CropSnapshot {float centerX, centerY, width, height, containerWidth, containerHeight;}
    /**
     * Locks CUT mode and returns if the lock cannot be taken. After an earlier applied cut, the
     * crop overlay is removed so the whole image shows while cutting. On the first cut, the cutter
     * is placed at 70% of the initial image size around the initial center: a 1000x800 image gives
     * a 700x560 cutter, and fitImageToView then shrinks the image into that area. On later cuts,
     * the geometry saved at applyCut is restored, the image is fitted to it, and the crop fields
     * then follow the cutter.
     */
    public final void startCut() {
        if (!setMode(EditMode.CUT, true)) return;
        if (cutter != null && allItems.contains(cropItem)) {
            allItems.remove(cropItem);
        }
        saveCropState();
        if (cutterMsg == null) {
            cropWidth = initialWidth * 0.7f;
            cropHeight = initialHeight * 0.7f;
            centerX = initialCenterX;
            centerY = initialCenterY;
            containerWidth = cropWidth;
            containerHeight = cropHeight;
            cutter = new CutterItem(getContext(), centerX, centerY, cropWidth, cropHeight);
            fitImageToView();
            invalidate();
        } else {
            restoreCutterState();
            fitImageToView();
            invalidate();
            containerWidth = cropWidth = cutter.width;
            containerHeight = cropHeight = cutter.height;
            centerX = cutter.centerX;
            centerY = cutter.centerY;
        }
    }
    /**
     * Must run before startCut rewrites the crop fields, so that cancelCut can return to the
     * geometry from before the cut.
     */
    private void saveCropState() {
        cropSnapshot = new CropSnapshot();
        cropSnapshot.centerX = this.centerX;
        cropSnapshot.centerY = this.centerY;
        cropSnapshot.width = this.cropWidth;
        cropSnapshot.height = this.cropHeight;
        cropSnapshot.containerWidth = this.containerWidth;
        cropSnapshot.containerHeight = this.containerHeight;
    }

    private void restoreCropState() {
        centerX = cropSnapshot.centerX;
        centerY = cropSnapshot.centerY;
        cropWidth = cropSnapshot.width;
        cropHeight = cropSnapshot.height;
        containerWidth = cropSnapshot.containerWidth;
        containerHeight = cropSnapshot.containerHeight;
    }

    /**
     * Without a snapshot, falls back to the initial image geometry and the full view size.
     */
    private void resetCropState() {
        if (cropSnapshot == null) {
            centerX = initialCenterX;
            centerY = initialCenterY;
            cropWidth = initialWidth;
            cropHeight = initialHeight;
            containerWidth = viewWidth;
            containerHeight = viewHeight;
        } else {
            this.restoreCropState();
        }
    }
    /**
     * The first setMode call is a non-locking request for CUT, which only clears the lock when CUT
     * is locked. That lets the switch to SCRAWL go through. The cutter is then dropped, the
     * pre-cut geometry is restored and refitted, and the crop overlay is re-added if startCut had
     * removed it.
     */
    public final void cancelCut() {
        setMode(EditMode.CUT, false);
        if (!setMode(EditMode.SCRAWL, false)) return;
        cutter = null;
        this.resetCropState();
        fitImageToView();
        if (cropItem != null && !allItems.contains(cropItem)) {
            allItems.add(cropItem);
        }
        invalidate();
    }

    /**
     * Ignored outside CUT mode. It unlocks the same way cancelCut does, records the geometry for a
     * later startCut, scales every item around the cutter center by the fit factor, and moves the
     * cutter center onto the initial center. If the fit factor is 2, a 500x400 cutter becomes a
     * 1000x800 overlay centered at the initial center. cropDrawCenterX and cropDrawCenterY reduce
     * to the initial center. The crop fields then take the main image's new geometry.
     */
    public final void applyCut() {
        if (mode != EditMode.CUT) {
            return;
        }
        // back to scrawl
        setMode(EditMode.CUT, false);
        if (!setMode(EditMode.SCRAWL, false)) return;
        saveCutterState(cutter);
        float scale = DisplayUtil.computeFitScale(cutter.width, cutter.height, viewWidth, viewHeight);
        scaleAll(scale, cutter.centerX, cutter.centerY);
        moveAll(initialCenterX - cutter.centerX, initialCenterY - cutter.centerY);
        float cropDrawWidth = cutter.width * scale;
        float cropDrawHeight = cutter.height * scale;
        float cropDrawCenterX = cutter.centerX + (initialCenterX - cutter.centerX);
        float cropDrawCenterY = cutter.centerY + (initialCenterY - cutter.centerY);
        centerX = mainImage.centerX;
        centerY = mainImage.centerY;
        cropWidth = mainImage.width;
        cropHeight = mainImage.height;
        containerWidth = mainImage.width;
        containerHeight = mainImage.height;
        cropItem = new CroppedItem(mainImage, cropDrawWidth, cropDrawHeight, cropDrawCenterX, cropDrawCenterY);
        allItems.add(cropItem);
        invalidate();
    }
    // ---------- Save ----------
    public final void saveImage(String path, OnSaveListener listen) {
        if (path == null) {
            return;
        }
        fitImageToView();
        if (selectionFrame != null && !selectionFrame.hidden) {
            selectionFrame.hidden = true;
        }
        invalidate();
        if (mode == EditMode.CUT) {
            return;
        }
        buildDrawingCache();
        Bitmap bitmap = getDrawingCache(true);
        RectF rectF= RectUtils.createRect(cropItem.centerX, cropItem.centerY, cropItem.width, cropItem.height);
        Rect rect = RectUtils.toRect(rectF);
        Bitmap drawingBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        SaveImageTask saveTask = new SaveImageTask(drawingBitmap, listen);
        saveTask.execute(path);
    }
    // Callback on export finished
    public interface OnSaveListener {void onSaved();}
    // ================= Touch plumbing =================
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!onTouchEvent(event) && touchListener != null) {
            touchListener.onTouch(this, event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking makes ACTION_POINTER_DOWN and ACTION_POINTER_UP from any pointer index match the
        // cases below.
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts in MOVE mode, with touchX/touchY and lastX/lastY all set to
                // the first finger's position.
                touchMode = TouchMode.MOVE;
                touchX = event.getX();
                touchY = event.getY();
                lastX = touchX;
                lastY = touchY;
                if (selectionFrame != null && !selectionFrame.hidden) {
                    selectionFrame.onTouchDown(event);
                }
                if (mode == ImageEditView.EditMode.CUT) {
                    if (cutter != null) {
                        cutterTouched = cutter.onTouchDown(event);
                    }
                } else {
                    // Outside CUT mode, a touch on a sticker takes priority over starting a
                    // stroke.
                    EditableItem active = getActiveSimilarImg();
                    if (active != null) {
                        boolean isDoubleTap = false;
                        long tapTime = System.currentTimeMillis();
                        // A second tap on the same text sticker within 200 ms hides the frame and
                        // asks the listener to edit the text. lastTapTime is not refreshed in that
                        // case, so a third quick tap counts as a new first tap.
                        if (active.equals(lastSelectedItem) && (tapTime - lastTapTime < 200)) {
                            if (lastSelectedItem instanceof TextItem) {
                                isDoubleTap = true;
                                if (selectionFrame != null) {
                                    selectionFrame.hidden = true;
                                }
                                if (editListener != null) {
                                    editListener.onEditText((TextItem) lastSelectedItem,
                                            ((TextItem)lastSelectedItem).getText(), ((TextItem)lastSelectedItem).getColor());
                                }
                            }
                        }
                        if (!isDoubleTap) {
                            lastTapTime = tapTime;
                            selectedItem = active;
                            lastSelectedItem = active;
                            // Removing and re-adding the sticker moves it to the end of
                            // imageItems, so it draws on top and wins later hit tests.
                            imageItems.remove(selectedItem);
                            imageItems.add(selectedItem);
                            if (selectionFrame != null) {
                                selectionFrame.update(selectedItem.width, selectedItem.height, selectedItem.centerX, selectedItem.centerY, selectedItem.angle);
                                selectionFrame.attach(selectedItem, this);
                                cancelScheduledHide();
                            }
                            if (active instanceof TextItem) {
                                TextItem ti = (TextItem) active;
                                if (editListener != null) {
                                    editListener.onEditTextColor(ti, ti.getColor());
                                }
                                invalidate();
                                // The mode follows the kind of sticker touched: TEXT for text,
                                // EMOJI otherwise. Returning true here is what skips the external
                                // touch listener.
                                setMode(ImageEditView.EditMode.TEXT, false);
                                return true;
                            } else {
                                setMode(ImageEditView.EditMode.EMOJI, false);
                                invalidate();

                            }
                        }

                    } else if (mode == EditMode.SCRAWL) {
                        // A new stroke is registered in allItems for transforms, in scrawls for
                        // drawing and on the undo stack before its first point is added.
                        currentScrawl = new ScrawlItem(penColor);
                        allItems.add(currentScrawl);
                        scrawls.add(currentScrawl);
                        undoStack.add(UndoType.SCRAWL);
                        currentScrawl.addPoint(new PointF(event.getX(), event.getY()));
                    } else if (mode == EditMode.MOSAIC) {
                        // Created lazily on the first mosaic touch and tied to the main image.
                        if (mosaicLayer == null) {
                            mosaicLayer = new MosaicLayer(getContext(), mainImage, ImageEditView.this);
                            allItems.add(mosaicLayer);
                        }
                        if (mosaicType == MosaicType.NORMAL) {
                            // Stroke points are inner-class instances of the layer, with the kind
                            // chosen by mosaicType. The same choice repeats for move and finish.
                            mosaicLayer.startStroke(mosaicLayer.new NormalStroke(new PointF(event.getX(), event.getY())));
                        } else {
                            mosaicLayer.startStroke(mosaicLayer.new AcrylicStroke(new PointF(event.getX(), event.getY())));
                        }
                        undoStack.add(UndoType.MOSAIC);
                    }
                }
                break;
            // Only the first extra finger sets up the pinch. Later extra fingers leave the
            // reference angle, spacing and midpoint alone.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchMode != TouchMode.ZOOM) {
                    touchMode = TouchMode.ZOOM;
                    // touchX/touchY switch to the second finger, so the sticker hit test below
                    // uses the second finger's position.
                    touchX = event.getX(1); touchY = event.getY(1);
                    zoomStartX = touchX; zoomStartY = touchY;
                    pinchAngle = angleBetweenFingers(event);
                    pinchSpacing = spacingBetweenFingers(event);
                    float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    pinchCenterX = (x1 + x2) / 2f;
                    pinchCenterY = (y1 + y2) / 2f;
                    if (mode == EditMode.CUT) {
                        // ignore pinch
                    } else {
                        // A second finger turns a stroke in progress into a pinch, so the partial
                        // stroke is discarded rather than drawn.
                        if (mode == EditMode.SCRAWL) {
                            // The stroke started by the first finger is dropped from the draw list
                            // when a second finger arrives. It stays in allItems, and its SCRAWL
                            // undo entry is taken off the stack.
                            if (currentScrawl != null && scrawls.contains(currentScrawl)) {
                                scrawls.remove(currentScrawl);
                                int undoIndex = undoStack.lastIndexOf(UndoType.SCRAWL);
                                if (undoIndex >= 0) {
                                    undoStack.remove(undoIndex);
                                }
                            }
                            currentScrawl = null;
                        }
                        // Likewise, the partial mosaic stroke is cancelled on the layer.
                        if (mode == EditMode.MOSAIC && mosaicLayer != null) {
                            mosaicLayer.cancelStroke();
                        }
                        // When the first finger missed every sticker, a second finger that lands
                        // on one selects it for rotation and scaling.
                        if (selectedItem == null) {
                            selectedItem = getActiveSimilarImg();
                        }
                        if (selectedItem != null) {
                            imageItems.remove(selectedItem);
                            imageItems.add(selectedItem);
                            if (selectionFrame != null) {
                                selectionFrame.update(selectedItem.width, selectedItem.height, selectedItem.centerX, selectedItem.centerY, selectedItem.angle);
                                selectionFrame.attach(selectedItem, this);
                                cancelScheduledHide();
                            }
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x1 = event.getX();
                float y1 = event.getY();
                float dx1 = Math.max(Math.abs(x1 - lastX), Math.abs(y1 - lastY));
                if (event.getPointerCount() >= 2) {
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    float dx2 = Math.max(Math.abs(x2 - zoomStartY), Math.abs(y2 - zoomStartY));
                }
                lastX = x1; lastY = y1;
                cancelPendingDismiss();
                // Moves go to the cutter only if the down event hit it. Otherwise, in CUT mode, a
                // pinch or drag falls through to the scene-wide branches below.
                if (mode == EditMode.CUT && cutterTouched) {
                    cutter.onTouchMove(event); invalidate();
                } else if (selectedItem == null && touchMode == TouchMode.ZOOM) {
                    // With no sticker selected, a two-finger move zooms the whole scene around the
                    // pinch midpoint.
                    zoomByPinch(event); invalidate();
                } else if (selectedItem == null && touchMode == TouchMode.MOVE) {
                    // A one-finger move extends the active stroke in SCRAWL or MOSAIC mode. In any
                    // other mode, or with no active stroke, it pans everything.
                    if (mode == EditMode.SCRAWL && currentScrawl != null) {
                        currentScrawl.addPoint(new PointF(event.getX(), event.getY()));
                    } else if (mode == EditMode.MOSAIC && mosaicLayer != null) {
                        if (mosaicType == MosaicType.NORMAL) {
                            mosaicLayer.moveStroke(mosaicLayer.new NormalStroke(new PointF(event.getX(), event.getY())));
                        } else {
                            mosaicLayer.moveStroke(mosaicLayer.new AcrylicStroke(new PointF(event.getX(), event.getY())));
                        }
                    } else {
                        panImage(event);
                    }
                    invalidate();
                } else if (selectedItem != null && touchMode == TouchMode.MOVE) {
                    moveActiveItem(event);
                    invalidate();
                } else if (selectedItem != null && touchMode == TouchMode.ZOOM) {
                    // With a sticker selected, a pinch both rotates and resizes it on each event.
                    rotateActiveItem(event);
                    scaleActiveItem(event);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any secondary finger ends the pinch and releases the sticker. Its frame
                // then hides after the usual delay.
                touchMode = TouchMode.NONE;
                if (selectedItem != null) {
                    selectedItem = null;
                    scheduleHide();
                }
                // After a zoom, the image may be rescaled so it is no narrower than the container.
                fixImagePosition();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // The sticker is released on the last finger up as well, which is also when the
                // frame hide timer starts.
                if (selectedItem != null) {
                    selectedItem = null;
                    scheduleHide();
                }
                if (mode == EditMode.CUT && cutterTouched) {
                    // The cutter is clipped to the image, and the crop fields follow it. The flag
                    // is cleared so the next gesture is tested afresh.
                    clampCutArea();
                    cutterTouched = false;
                } else {
                    if (mode == EditMode.SCRAWL && currentScrawl != null) {
                        finishScrawl(event);
                    } else if (mode == EditMode.MOSAIC && mosaicLayer != null) {
                        finishMosaicStroke(event);
                    }
                    // Outside an active cutter drag, the image is snapped back so it covers the
                    // crop area.
                    clampToBounds();
                }
                invalidate();
                break;
        }
        // Returning false lets dispatchTouchEvent hand the event to the external listener as well.
        return false;
    }
    /**
     * Passes the lift point to the layer using the stroke kind selected by mosaicType.
     */
    private void finishMosaicStroke(MotionEvent event) {
        if (mosaicType == MosaicType.NORMAL) {
            mosaicLayer.finishStroke(mosaicLayer.new NormalStroke(new PointF(event.getX(), event.getY())));
        } else {
            mosaicLayer.finishStroke(mosaicLayer.new AcrylicStroke(new PointF(event.getX(), event.getY())));
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (mainImage == null) return;
        mainImage.draw(canvas);
        // A zero crop size triggers initialization on the first draw. The canvas size becomes the
        // view and container size, and the main image's size and center become both the initial
        // and the current crop geometry.
        if (cropHeight == 0|| cropWidth == 0) {
            viewWidth = containerWidth = canvas.getWidth();
            viewHeight = containerHeight = canvas.getHeight();

            initialWidth = cropWidth = mainImage.getWidth();
            initialHeight = cropHeight = mainImage.getHeight();

            initialCenterX = centerX = mainImage.getCenterX();
            initialCenterY = centerY = mainImage.getCenterY();

        }
        // draw mosaic and scrawls first
        if (mosaicLayer != null) mosaicLayer.draw(canvas);
        for (ScrawlItem scrawl : scrawls) scrawl.draw(canvas);
        // then editable items
        for (EditableItem item : imageItems) item.draw(canvas);
        if (selectionFrame != null && !selectionFrame.hidden) selectionFrame.draw(canvas);
        // cutter overlay
        if (mode == EditMode.CUT && cutter != null) cutter.draw(canvas);
        // cropped item
        if (mode != EditMode.CUT && cropItem == null && mainImage != null) {
            ensureCutItem();
        }
        if (mode != EditMode.CUT && cropItem != null) {
            cropItem.draw(canvas);
        }
        canvas.restore();
    }
    /**
     * Adding the overlay to allItems makes it follow every later pan and zoom.
     */
    private void ensureCutItem() {
        cropItem = new CroppedItem(mainImage, mainImage.width, mainImage.height, mainImage.centerX, mainImage.centerY);
        allItems.add(cropItem);
    }
    /** Topmost image item under the touch point, with rotation support; scanned from top to bottom. */
    private EditableItem getActiveSimilarImg() {
        float x = touchX;
        float y = touchY;
        for (int i = imageItems.size() - 1; i >= 0; i--) {
            EditableItem item = imageItems.get(i);
            double rad = Math.toRadians(-item.angle);
            // Rotates the touch point by the item's negative angle around its center, then tests
            // the unrotated box. Example: item centered at (100,100), 80x40, angle 90, touch at
            // (100,130) gives xNew 130 and yNew 100, which is inside x 60..140 and y 80..120, so
            // it is a hit.
            double xNew = (x - item.centerX) * Math.cos(rad) - (y - item.centerY) * Math.sin(rad) + item.centerX;
            double yNew = (x - item.centerX) * Math.sin(rad) + (y - item.centerY) * Math.cos(rad) + item.centerY;
            float halfWidth = item.width / 2f, halfHeight = item.height / 2f;
            float itemLeft = item.centerX - halfWidth, itemRight = item.centerX + halfWidth;
            float itemTop = item.centerY - halfHeight, itemBottom = item.centerY + halfHeight;
            if (xNew >= itemLeft && xNew <= itemRight && yNew >= itemTop && yNew <= itemBottom) {
                return item;
            }
        }
        return null;
    }
    /**
     * Moves every item by the finger's shift since the last reference point, then makes the
     * current position the new reference.
     */
    private void panImage(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float x1 = x - touchX;
        float y1 = y - touchY;
        touchX = x;
        touchY = y;
        moveAll(x1, y1);
    }
    // Clamp main image so it covers the container area
    private void clampToBounds() {
        if (mainImage == null) return;
        RectF imageRect = RectUtils.createRect(mainImage.centerX, mainImage.centerY, mainImage.width, mainImage.height);
        RectF cropRect = RectUtils.createRect(centerX, centerY, containerWidth, containerHeight);
        float dx = 0, dy = 0;
        if (imageRect.left > cropRect.left) dx = cropRect.left - imageRect.left;
        if (imageRect.right < cropRect.right) dx = cropRect.right - imageRect.right;
        if (mainImage.width < containerWidth) dx = centerX - mainImage.centerX;
        if (imageRect.top > cropRect.top) dy = cropRect.top - imageRect.top;
        if (imageRect.bottom < cropRect.bottom) dy = cropRect.bottom - imageRect.bottom;
        if (mainImage.height < this.containerHeight) dy = centerY - mainImage.centerY;
        moveAll(dx, dy);
    }
    /**
     * Each event scales by 1 plus one thousandth of the spacing change. Fingers spreading by 50 px
     * give a factor of 1.05 around the pinch midpoint, and spacing is updated so the change is not
     * applied twice.
     */
    private void zoomByPinch(MotionEvent event) {
        float spacing = spacingBetweenFingers(event);
        float delta = spacing - pinchSpacing;
        pinchSpacing = spacing;
        scale = 1 + delta / 1000f;
        scaleAll(scale, pinchCenterX, pinchCenterY);
    }
    /**
     * Zooms to fill when the image is narrower than the container, or, in CUT mode only, shorter
     * than it.
     */
    private void fixImagePosition() {
        if (mainImage == null) return;
        // container larger than the image -> zoom to fill
        if (containerWidth > mainImage.width
                || (containerHeight > mainImage.height && mode == EditMode.CUT)) {
            zoomToFill();
        } else if (containerWidth > mainImage.width && containerHeight > mainImage.height && mode != EditMode.CUT) {
            fitImageToView();
        }
    }
    /**
     * Snaps each edge of the cutter inward to the main image's integer bounds, then copies the
     * clipped rectangle into the crop and container fields. Example: with the image's left edge at
     * 100 and the cutter's at 80, the cutter's left edge becomes 100 and its width shrinks by 20.
     */
    private void clampCutArea() {
        if (cutter == null) return;
        RectF mainImageFrame = RectUtils.createRect(mainImage.centerX, mainImage.centerY, mainImage.width, mainImage.height);
        Rect mainImageRect = RectUtils.toRect(mainImageFrame);
        RectF cutCanvasFrame = RectUtils.createRect(cutter.centerX, cutter.centerY, cutter.width, cutter.height);
        Rect cutCanvasRect = RectUtils.toRect(cutCanvasFrame);
        if (mainImageRect.left > cutCanvasRect.left || mainImageRect.top > cutCanvasRect.top || mainImageRect.right < cutCanvasRect.right || mainImageRect.bottom < cutCanvasRect.bottom) {
            float scaleX = cropWidth / mainImage.width;
            float scaleY = cropHeight / mainImage.height;
            scale = Math.max(scaleY, scaleX);
        }
        if (mainImageRect.left > cutCanvasRect.left) cutCanvasRect.left = mainImageRect.left;
        if (mainImageRect.top > cutCanvasRect.top) cutCanvasRect.top = mainImageRect.top;
        if (mainImageRect.right < cutCanvasRect.right) cutCanvasRect.right = mainImageRect.right;
        if (mainImageRect.bottom < cutCanvasRect.bottom) cutCanvasRect.bottom = mainImageRect.bottom;
        cutter.centerX = cutCanvasRect.centerX();
        cutter.centerY = cutCanvasRect.centerY();
        cutter.width = cutCanvasRect.width();
        cutter.height = cutCanvasRect.height();
        containerWidth = cropWidth = cutter.width;
        containerHeight = cropHeight = cutter.height;
        centerX = cutter.centerX;
        centerY = cutter.centerY;
    }
    /**
     * Angle in degrees, in the range -180..180, of the vector from pointer 1 to pointer 0.
     */
    private float angleBetweenFingers(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
    /**
     * Euclidean distance between pointers 0 and 1. It needs at least two pointers in the event.
     */
    private float spacingBetweenFingers(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
    /**
     * Shifts the sticker by the primary finger's movement since the last reference point. The
     * frame center is kept on the sticker center.
     */
    private void moveActiveItem(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float dx = x - touchX;
        float dy = y - touchY;
        selectedItem.centerX += dx;
        selectedItem.centerY += dy;
        touchX = x;
        touchY = y;
        if (selectionFrame != null) {
            selectionFrame.centerX = selectedItem.centerX;
            selectionFrame.centerY = selectedItem.centerY;
        }
    }
    /**
     * Rotation relative to pinchAngle, with the frame's angle kept equal to the sticker's.
     */
    private void rotateActiveItem(MotionEvent event) {
        float angle = angleBetweenFingers(event);
        float delta = angle - pinchAngle;
        // The angle change is truncated to whole degrees each event, and the reference angle
        // advances by the same whole degrees, so the fraction carries over to later events.
        selectedItem.angle += (int) delta;
        pinchAngle += (int) delta;
        if (selectionFrame != null) {
            selectionFrame.angle = selectedItem.angle;
        }
    }
    /**
     * Grows the sticker's diagonal by the change in finger spacing, clamped to 100..2000, and
     * keeps the aspect ratio. Example: 300x400 has a diagonal of 500. Spreading by 100 gives 600,
     * so width = 600*300/500 = 360 and height = 360*400/300 = 480.
     */
    private void scaleActiveItem(MotionEvent event) {
        float spacing = spacingBetweenFingers(event);
        float delta = spacing - pinchSpacing;
        double diag = Math.sqrt(selectedItem.width * selectedItem.width + selectedItem.height * selectedItem.height) + delta;
        if (diag < 100) diag = 100;
        if (diag > 2000) diag = 2000;
        float width = selectedItem.width;
        float height = selectedItem.height;
        selectedItem.width = (float) Math.sqrt((diag * diag * width * width) / (width * width + height * height));
        selectedItem.height = selectedItem.width * height / width;
        pinchSpacing = spacing;
        if (selectionFrame != null) {
            selectionFrame.width = selectedItem.width;
            selectionFrame.height = selectedItem.height;
        }
    }
    /**
     * Uses the smaller ratio so the whole image fits in the crop area. It scales around the crop
     * center and then moves the image center onto it. Example: a 1000x800 image in a 700x560 area
     * is scaled by min(0.7, 0.7) = 0.7.
     */
    private void fitImageToView() {
        float scaleX = cropWidth / mainImage.width;
        float scaleY = cropHeight / mainImage.height;
        scale = Math.min(scaleY, scaleX);
        scaleAll(scale, centerX, centerY);
        moveAll(centerX - mainImage.centerX, centerY - mainImage.centerY);
    }
    /**
     * Uses the larger ratio so the image covers the crop area, scaling around the image's own
     * center without recentering.
     */
    private void fillImageToView() {
        float scaleX = cropWidth / mainImage.width;
        float scaleY = cropHeight / mainImage.height;
        scale = Math.max(scaleY, scaleX);
        scaleAll(scale, mainImage.centerX, mainImage.centerY);
    }
    /**
     * Uses the larger ratio around the crop center. Example: a 900x900 image in a 1000x800 area
     * gets max(1.111, 0.889) = 1.111 and becomes about 1000x1000.
     */
    private void zoomToFill() {
        float scaleX = cropWidth / mainImage.width;
        float scaleY = cropHeight / mainImage.height;
        scale = Math.max(scaleY, scaleX);
        scaleAll(scale, centerX, centerY);
    }
    /**
     * Pure translation, which is a scale of 1 plus the offset.
     */
    private void moveAll(float dx, float dy) {transformItems(dx, dy, 1f, 0f, 0f);}
    /**
     * Pure scaling around a focus point, with no offset.
     */
    private void scaleAll(float scale, float fx, float fy) {transformItems(0f, 0f, scale, fx, fy);}
    /**
     * Each item is first scaled around (fx, fy) and then shifted. Transformable items do this
     * themselves, and the rest get their fields rewritten here. Example: focus 100, center 200 and
     * scale 2 give a new center of 100 - (100 - 200) * 2 = 300.
     */
    private void transformItems(float dx, float dy, float scale, float fx, float fy) {
        for (CanvasItem item : allItems) {
            if (item instanceof TransformableItem) {
                TransformableItem transformableItem = (TransformableItem) item;
                transformableItem.scaleAround(scale, fx, fy);
                transformableItem.moveBy(dx, dy);
            } else {
                item.height *= scale;
                item.width *= scale;
                item.centerX = fx - (fx - item.centerX) * scale;
                item.centerY = fy - (fy - item.centerY) * scale;
                item.centerX += dx;
                item.centerY += dy;
            }
        }
    }
    /**
     * Returns true only when the switch happens. While locked, a non-locking request for the
     * locked mode clears the lock but still returns false, and any other request is refused. On
     * success, the lock flag takes the requested value and the listener hears the new mode.
     */
    private boolean setMode(EditMode mode, boolean lock) {
        if (stateLocked && mode == this.mode && !lock) {
            stateLocked = false; // a non-locking request for the locked mode only unlocks
            return false;
        } else if (stateLocked) {
            return false;
        }
        this.mode = mode;
        stateLocked = lock;
        if (editListener != null) {
            editListener.onStateChange(this.mode);
        }
        return true;
    }
    // ================= Handler / timing =================
    private void scheduleHide() {
        if (selectionFrame != null) selectionFrame.hidden = false;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1500);
    }
    /**
     * Keeps the frame visible with no hide pending while a sticker is being touched.
     */
    private void cancelScheduledHide() {
        if (selectionFrame != null) selectionFrame.hidden = false;
        handler.removeMessages(1);
    }
    private void cancelPendingDismiss() {handler.removeMessages(3);}
    // ================= Cutter state helpers =================
    private void saveCutterState(CutterItem cutter) {
        cutterMsg = new CutterMsgSaver();
        cutterMsg.containerWidth = mainImage.width;
        cutterMsg.containerHeight = mainImage.height;
        cutterMsg.mainImgCenterX = mainImage.centerX;
        cutterMsg.mainImgCenterY = mainImage.centerY;
        cutterMsg.mainImgWidth = mainImage.width;
        cutterMsg.mainImgHeight = mainImage.height;
        cutterMsg.cutterCenterX = cutter.centerX;
        cutterMsg.cutterCenterY = cutter.centerY;
        cutterMsg.cutterWidth = cutter.width;
        cutterMsg.cutterHeight = cutter.height;
    }
    /**
     * Needs a prior saveCutterState. It rebuilds the cutter from the saved rectangle and resets
     * the crop fields to the image geometry saved at applyCut.
     */
    private void restoreCutterState() {
        containerWidth = cutterMsg.containerWidth;
        containerHeight = cutterMsg.containerHeight;
        centerX = cutterMsg.mainImgCenterX;
        centerY = cutterMsg.mainImgCenterY;
        cropWidth = cutterMsg.mainImgWidth;
        cropHeight = cutterMsg.mainImgHeight;
        cutter = new CutterItem(getContext(), cutterMsg.cutterCenterX, cutterMsg.cutterCenterY, cutterMsg.cutterWidth, cutterMsg.cutterHeight);
    }
    @Override
    public void onItemDeleted(EditableItem item) {
        if (imageItems.contains(item))
            imageItems.remove(item);
        selectedItem = null;
        if (selectionFrame != null) {
            selectionFrame.hidden = true;
        }
        this.setMode(EditMode.SCRAWL, false);
        this.invalidate();
    }
    // ================= Callbacks =================
    public interface EditListener {
        void onStateChange(EditMode mode);
        void onEditText(TextItem item, String text, int color);
        void onEditTextColor(TextItem item, int color);
        void onHideTextBar();
    }
    // ================= Async save =================
    private static class SaveImageTask extends AsyncTask<String, Void, Boolean> {
        private Bitmap bitmap;
        private OnSaveListener listener;
        SaveImageTask(Bitmap bitmap, OnSaveListener cb) {
            this.bitmap = bitmap;
            this.listener = cb;
        }
        @Override
        protected Boolean doInBackground(String... params) {
            new BitmapSaver().save(bitmap, params[0]);
            return true;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            bitmap.recycle();
            if (listener != null) {
                listener.onSaved();
            }
        }
    }
}
