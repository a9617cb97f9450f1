/*
 * Declares view callbacks to load more, refresh and clear items, plus IntPair, a holder of two
 * ints set in its constructor and read through getFirst and getSecond.
 */
package com.solranor.im.mvp.chat;

import com.solranor.im.mvp.base.MvpView;

public interface ChatListView extends MvpView {

    void loadMore();

    void refresh();

    void clearItems();

    class IntPair {
        private int first, second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getSecond() {
            return second;
        }

        public int getFirst() {
            return first;
        }

    }
}
