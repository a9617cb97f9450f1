package com.solranor.ime.keyboard;

/**
 * Per-row offsets and scales of the keys' touch areas, read from triples of numbers.
 */
public final class SpatialParams {
    /**
     * Each row takes three values: x offset, y offset, scale.
     */
    private static final int TRIPLE_SIZE = 3;

    private float[] xOffsets;
    private float[] yOffsets;
    private float[] scales;
    private boolean loaded;

    public SpatialParams() {
    }

    public float getScale(final int index) {
        return scales[index];
    }

    public int getCount() {
        return scales.length;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Parses x offset, y offset and scale triples; a parse error leaves the params unloaded.
     * @param spatialParams spatial parameter strings
     */
    public void load(final String[] spatialParams) {
        final int length = spatialParams.length;
        // A count that is not a multiple of three is ignored, and any earlier loaded state is
        // kept.
        if (length % TRIPLE_SIZE != 0) {
            return;
        }
        final int size = length / TRIPLE_SIZE;
        xOffsets = new float[size];
        yOffsets = new float[size];
        scales = new float[size];

        try {
            // Element i fills triple i / 3 at position i % 3; e.g. element 7 is the y offset of
            // triple 2.
            for (int i = 0; i < length; i++) {
                int index = i / TRIPLE_SIZE;
                float value = Float.parseFloat(spatialParams[i]);
                if (i % TRIPLE_SIZE == 0) {
                    xOffsets[index] = value;
                } else if (i % TRIPLE_SIZE == 1) {
                    yOffsets[index] = value;
                } else {
                    scales[index] = value;
                }
            }
            // An empty array parses to zero rows and counts as not loaded.
            loaded = length > 0;
        } catch (NumberFormatException ex) {
            loaded = false;
            // After a failed parse, getScale, getCount and getYOffset throw until a later load
            // succeeds, so check isLoaded first.
            xOffsets = yOffsets = scales = null;
        }
    }

    /**
     * X offsets are not applied.
     */
    public float getXOffset(int index) {
        return 0.0F;
    }

    public float getYOffset(int index) {
        return yOffsets[index];
    }
}
