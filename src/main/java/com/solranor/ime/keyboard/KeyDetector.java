/*
 * Maps a touch point to the key it hits on an attached keyboard view. The point is first shifted
 * by the offsets given to attach, and the view is then asked for nearby keys. Until attach runs,
 * detectKey returns null.
 */
package com.solranor.ime.keyboard;

import java.util.Objects;

public class KeyDetector {

    private int offsetX;
    private int offsetY;
    private KeyboardView keyboardView;
    private final int slopSquared;
    private final int gestureSlopSquared;

    public KeyDetector () {
        this(0, 0);
    }

    public KeyDetector (float slop, float gestureSlop) {
        // The squares are truncated to int, so a slop of 10.5 gives 110.
        slopSquared = (int) (slop * slop);
        gestureSlopSquared = (int) (gestureSlop * gestureSlop);
    }

    public boolean allowsGestures() { return false; }

    public Key detectKey(int rawX, int rawY) {
        if (keyboardView == null) {
            return null;
        }

        int x = adjustX(rawX);
        int y = adjustY(rawY);

        Key nearest = null;
        int closest = Integer.MAX_VALUE;

        // Candidates are looked up, and containment and distance tested, with the
        // offset-adjusted coordinates.
        for (Key key : keyboardView.getKeysNear(x, y)) {
            if (!key.contains(x, y)) continue;
            final int dist = key.distanceSquared(x, y);
            // Among keys whose hit rectangles contain the point, the smallest distance wins, and
            // that distance is 0 inside a key. A tie goes to the key with the higher code.
            if (dist > closest) {
                continue;
            }
            if (
                (nearest == null ) ||
                    (dist < closest) ||
                    ((dist == closest) &&
                     (key.getCode() > nearest.getCode())) ) {
                nearest = key;
                closest = dist;
            }
        }
        return nearest;
    }

    public int getSlopSquared(boolean isGesture) {
        return isGesture ? gestureSlopSquared : slopSquared;
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
    }

    public int adjustX(int x) {
        return x + offsetX;
    }

    public int adjustY(int y) {
        return y + offsetY;
    }

    public void attach(KeyboardView keyboardView, float offsetX, float offsetY) {
        Objects.requireNonNull(keyboardView);
        this.keyboardView = keyboardView;
        this.offsetX = (int)offsetX;
        this.offsetY = (int)offsetY;
    }

}
