package com.solranor.ime.keyboard;

import android.view.View;
import android.view.ViewGroup;

/**
 * A panel of alternative keys opened by a long press; the pointer that opened it goes on
 * choosing in it until it is lifted.
 */
public interface MoreKeysPanel {

    /**
     * Puts a panel on screen and takes it away again.
     */
    interface Controller {
        void onShowMoreKeysPanel(MoreKeysPanel panel);

        void dismissMoreKeysPanel();
    }

    /**
     * Receives the key chosen in the panel.
     */
    interface KeyActionListener {
        void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

        void onTextInput(String text);
    }

    /**
     * The keyboard that opens the panel is its controller and its listener.
     */
    interface Listener extends Controller, KeyActionListener {
    }

    Controller NO_OP = new Controller() {
        @Override
        public void onShowMoreKeysPanel(MoreKeysPanel panel) {
        }

        @Override
        public void dismissMoreKeysPanel() {
        }
    };

    /**
     * Shows the panel so that its bottom sits at (x, y) of the key view; the controller then
     * attaches it.
     */
    void showAt(View keyView, Controller controller, int x, int y, KeyActionListener listener);

    void attachTo(ViewGroup root);

    void removeFromParent();

    void dismiss();

    boolean isShowing();

    /**
     * Translate keyboard coordinates into the panel's own.
     */
    int adjustX(int x);

    int adjustY(int y);

    void onDownEvent(int x, int y, int pointerId, long eventTime);

    void onMoveEvent(int x, int y, int pointerId, long eventTime);

    void onUpEvent(int x, int y, int pointerId, long eventTime);
}
