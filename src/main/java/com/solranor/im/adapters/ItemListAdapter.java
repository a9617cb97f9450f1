/*
 * Keeps its rows in its own items2 list instead of the inherited one; addItem does not notify the
 * view, replaceItems does.
 */
package com.solranor.im.adapters;

import java.util.ArrayList;

import com.solranor.im.parser.ListItem;

public class ItemListAdapter extends MessageListAdapter {

    private ArrayList<ListItem> items2 = new ArrayList<>();

    @Override
    public void addItem(ListItem item) {
        items2.add(item);
    }

    @Override
    public void replaceItems(ArrayList<ListItem> messages) {
        // Replaces the contents of the list in place.
        ArrayList<ListItem> copy = new ArrayList<>(messages);
        // Copying first keeps the rows when messages is items2 itself, which clear would otherwise
        // empty.
        items2.clear();
        items2.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<ListItem> getItems() {
        return items2;
    }
}
