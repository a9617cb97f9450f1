/*
 * Adds lookup and ordering to the inherited items list. sortNewestFirst orders by descending
 * timestamp and notifies, while clearItems empties the list without notifying.
 */
package com.solranor.im.adapters;

import com.solranor.im.parser.ListItem;

import java.util.Collections;

public class SessionListAdapter extends MessageListAdapter {
    public boolean containsSession(int id) {
        for (ListItem item : items) {
            if (id == item.getId()) {
                return true;
            }
        }
        return false;
    }

    public void sortNewestFirst() {
        // The comparator avoids subtraction, and equal timestamps return 0, so the stable sort
        // keeps their order.
        Collections.sort(items, (lhs, rhs) -> {
            long lStamp = lhs.getTimestamp();
            long rStamp = rhs.getTimestamp();
            if (lStamp > rStamp) {
                return -1;
            } else if (lStamp < rStamp) {
                return 1;
            } else {
                return 0;
            }
        });

        notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        items.clear();
    }
}
