package com.solranor.ime.keyboard;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps a grid of the keys that lie near each cell of the keyboard.
 */
public class KeyProximityGrid {

    private static final String TAG = "o";
    private static final boolean DEBUG = false;
    /**
     * Number of key code slots per cell in the native proximity data.
     */
    public static final int MAX_KEYS_PER_CELL = 16;
    private static final float SEARCH_SCALE = 1.2f;
    private static final float CENTER_RADIUS_RATIO = 0.15F;

    /**
     * Returned for points that lie outside the grid.
     */
    @NonNull
    private static final List<Key> emptyKeys = Collections.emptyList();

    /**
     * Number of columns of cells in the grid.
     */
    private final int columns;

    /**
     * Number of rows of cells in the grid.
     */
    private final int rows;

    /**
     * Number of cells in the grid
     */
    private final int cellCount;

    /**
     * Width of each cell in the grid.
     */
    private final int cellWidth;

    /**
     * Height of each cell in the grid
     */
    private final int cellHeight;

    /**
     * All the distinct keys in the keyboard.
     */
    @NonNull
    private final List<Key> allKeys;

    /**
     * One list of {@link Key} per cell, holding the keys that lie near that cell.
     * A list may be empty.
     */
    @NonNull
    private final List<Key>[] cells;

    private final int width;
    private final int height;
    private final int threshold;
    private final int rowHeight;
    private long handle;

    /**
     * @param columns   number of columns of cells in the grid
     * @param keys      all the distinct keys in the keyboard
     * @param threshold threshold of the distance between a key and a touch point
     * @param rowHeight height of each key row
     */
    KeyProximityGrid(int columns, int rows, int width, int height, int threshold, int rowHeight,
                     @NonNull List<Key> keys, @NonNull SpatialParams spatialParams) {
        this.columns = columns;
        this.rows = rows;

        cellCount = this.columns * this.rows;
        // Rounds up so the cells always cover the whole keyboard; e.g. width 1000 and 32 columns
        // give cellWidth 32, and 32 * 32 = 1024 covers it.
        cellWidth = (width + this.columns - 1) / this.columns;
        cellHeight = (height + this.rows - 1) / this.rows;

        this.width = width;
        this.height = height;
        this.rowHeight = rowHeight;
        this.threshold = threshold;
        allKeys = keys;

        //noinspection unchecked
        this.cells = new List[this.cellCount];

        // The cells are only built when the keyboard has a size.
        if(width != 0 && height != 0){
            // buildCells must run first because prepareNativeData reads the filled cells. With a
            // zero width or height the cells stay unfilled and handle stays 0; getKeysAt then
            // never reaches them, since no x or y passes its bounds check.
            buildCells();
            handle = prepareNativeData(spatialParams);
        }
    }

    /**
     * Fills every cell with the keys whose area lies within the search radius
     * of the cell's center.
     */
    private void buildCells() {
        final int threshold = this.threshold;
        final int cardinality = allKeys.size();
        final int length = cells.length;
        // Keys are searched slightly beyond the threshold; e.g. threshold 100 gives radius 120 and
        // radius2 14400. Squared values let distances be compared without a square root.
        final int radius = (int) (threshold * SEARCH_SCALE);
        final int radius2 = radius * radius;
        final int maxXValue = columns * cellWidth - 1;
        final int maxYValue = rows * cellHeight - 1;
        // Each cell owns a block of cardinality slots. A key is added at most once per cell, so a
        // block can never overflow. indices[i] counts the keys held by cell i.
        final Key[] flat = new Key[length * cardinality];
        final int[] indices = new int[length];
        final int halfCellWidth = cellWidth / 2;
        final int halfCellHeight = cellHeight / 2;

        for (final Key key : allKeys) {
            final int keyX = key.getX();
            final int keyY = key.getY();
            // Center of the first cell column whose center is at or right of keyX - radius, never
            // left of the first center. E.g. cellWidth 40 and keyX - radius = 130 give 140; with
            // 150 they give 180.
            final int startX = Math.max(halfCellWidth, keyX - radius - (keyX - radius) % cellWidth + halfCellWidth
                    + ((keyX - radius) % cellWidth <= halfCellWidth ? 0 : cellWidth));
            // Scans up to the key's right edge plus the radius, but never past the grid's last
            // pixel.
            final int endX = Math.min(maxXValue, keyX + key.getWidth() + radius);
            final int startY = Math.max(halfCellHeight, keyY - radius - (keyY - radius) % cellHeight + halfCellHeight
                    + ((keyY - radius) % cellHeight <= halfCellHeight ? 0 : cellHeight));
            final int endY = Math.min(maxYValue, keyY + key.getHeight() + radius);
            // Cell holding (startX, startY). Each step of cellHeight moves the index down one row,
            // which is columns cells further on. Each step of cellWidth moves it one cell.
            int index = startY / cellHeight * columns + startX / cellWidth;
            for (int ySearch = startY; ySearch <= endY; ySearch += cellHeight, index += columns) {
                for (int xSearch = startX, i = index; xSearch <= endX; xSearch += cellWidth, i++) {
                    // A strict comparison, so a cell center exactly at the radius is left out.
                    if (key.distanceSquared(xSearch, ySearch) < radius2) {
                        flat[i * cardinality + indices[i]++] = key;
                    }
                }
            }
        }

        // Copies each block into its own read-only list. Within a cell, keys keep the order of
        // allKeys.
        for (int i = 0; i < length; i++) {
            int j = i * cardinality;
            final int end = indices[i] + j;
            final List<Key> group = new ArrayList<>(end - j);
            while (j < end) {
                group.add(flat[j++]);
            }
            cells[i] = Collections.unmodifiableList(group);
        }
    }

    private long prepareNativeData(@NonNull SpatialParams sp) {
        final List<Key>[] gridKeys = cells;
        final int areaCount = cellCount;

        final int[] proximityCodes = new int[areaCount * MAX_KEYS_PER_CELL];
        // -1 marks the unused slots of each cell's MAX_KEYS_PER_CELL block.
        Arrays.fill(proximityCodes, -1);

        for (int i = 0; i < areaCount; ++i) {
            final List<Key> gridKey = gridKeys[i];
            final int count = gridKey.size();
            int index = i * MAX_KEYS_PER_CELL;
            for (int j = 0; j < count; ++j) {
                final Key k = gridKey.get(j);
                if (isUsable(k)) {
                    proximityCodes[index] = k.getCode();
                    index++;
                }
            }
        }

        // These arrays hold only usable keys, so their index advances separately from i.
        final int keyCount = countUsableKeys(allKeys);
        final List<Key> keyArray = allKeys;
        final int[] keyXCoordinates = new int[keyCount];
        final int[] keyYCoordinates = new int[keyCount];
        final int[] keyWidths = new int[keyCount];
        final int[] keyHeights = new int[keyCount];
        final int[] keyCharCodes = new int[keyCount];
        for (int i = 0, index = 0; i < keyArray.size(); ++i) {
            final Key k = keyArray.get(i);
            if (isUsable(k)) {
                keyXCoordinates[index] = k.getX();
                keyYCoordinates[index] = k.getY();
                keyWidths[index] = k.getWidth();
                keyHeights[index] = k.getHeight();
                keyCharCodes[index] = k.getCode();
                index++;
            }
        }

        if (sp.isLoaded()) {
            final float[] keyXs = new float[keyCount];
            final float[] keyYs = new float[keyCount];
            final float[] keyRadii = new float[keyCount];
            final int spatialGroupCount = sp.getCount();
            // Default touch radius for every key; e.g. threshold 30 and rowHeight 40 give hypot
            // 50, times 0.15 = 7.5.
            final float optimizedAreaRadius =
                    (float) Math.hypot(threshold, rowHeight) * CENTER_RADIUS_RATIO;
            for (int i = 0, index = 0; i < keyArray.size(); ++i) {
                final Key k = keyArray.get(i);
                if (isUsable(k)) {
                    final Rect rect = k.getHitRect();
                    keyXs[index] = rect.exactCenterX();
                    keyYs[index] = rect.exactCenterY();
                    keyRadii[index] = optimizedAreaRadius;

                    // Row number of the key, counted from the top; e.g. top 120 and rowHeight 60
                    // give group 2. rowHeight must be nonzero whenever the params are loaded. Rows
                    // without a loaded triple keep the hit box center and the default radius.
                    final int spatialGroupId = rect.top / rowHeight;
                    if (spatialGroupId < spatialGroupCount) {
                        // The spatial group index is zero origin.
                        final int w = rect.width();
                        final int h = rect.height();
                        final float diagonal = (float) Math.hypot(w, h);
                        // Offsets are fractions of the key's size, and the scale is a fraction of
                        // its diagonal.
                        keyXs[index] += sp.getXOffset(spatialGroupId) * w;
                        keyYs[index] += sp.getYOffset(spatialGroupId) * h;
                        keyRadii[index] = sp.getScale(spatialGroupId) * diagonal;
                    }
                    index++;
                }
            }
        }
        return 0;
    }

    /**
     * count up only usable keys
     */
    private static int countUsableKeys(List<Key> dk) {
        int count = 0;
        for (final Key k : dk) {
            if (isUsable(k)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keys with a code below -5 are functional keys and are left out of the proximity data.
     *
     * @param k the key object to be tested
     * @return false if the key is a functional key
     */
    static boolean isUsable(Key k) {
        final int code = k.getCode();
        return code >= -5;
    }

    /**
     * Puts the primary key code followed by the codes of the keys near the given point
     * into the provided int array, ending them with -1 when there is room left.
     */
    public void getNearestCodes(int x, int y, int primaryKey, int[] array) {

        // With an empty array nothing is written.
        int length = array.length;

        if(length < 1){
            return;
        }

        int index = 0;
        // A primary code of -5 or below is not written, although isUsable still accepts -5 itself.
        if(primaryKey > -5){
            array[0] = primaryKey;
            index++;
        }

        final List<Key> nearByKeys = getKeysAt(x, y);
        for(Key key : nearByKeys){
            if (index >= length) {
                break;
            }

            int code = key.getCode();
            // Stops at the first key with a code of -5 or below, so any later keys in the cell are
            // dropped as well.
            if(code <= -5){
                break;
            }

            array[index++] = code;
        }

        // A full array gets no -1 terminator, so readers must also stop at the array length.
        if(index < length){
            array[index] = -1;
        }
    }

    public long getHandle(){
        return handle;
    }

    /**
     * @return a list of possible candidate keys (nearby keys) for the given coordinates
     */
    @NonNull
    public List<Key> getKeysAt(int x, int y) {
        // Every point outside the keyboard shares the same immutable empty list.
        if (x < 0 || x >= width || y < 0 || y >= height) {
            return emptyKeys;
        }

        int cellTopLeft = y / cellHeight * columns + x / cellWidth;
        // guard against an index past the last cell
        if(cellTopLeft < cellCount) {
            return cells[cellTopLeft];
        }else{
            return emptyKeys;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (handle != 0) {
                handle = 0;
            }
        } finally {
            super.finalize();
        }
    }

}
