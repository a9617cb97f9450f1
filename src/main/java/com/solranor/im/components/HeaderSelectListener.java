package com.solranor.im.components;

/**
 * Told the id of the item chosen in an ActionMenu. The screens implement it under several method
 * names; onSelected hands the id on to each of them.
 */
public interface HeaderSelectListener extends ListSelectDialog.SelectListener {

    @Override
    default void onSelected(int itemId) {
        onItemSelected(itemId);
        onOptionSelected(itemId);
        onSelect(itemId);
        onHeaderSelected(itemId);
        onHeaderSelect(itemId);
        onHeaderOptionSelected(itemId);
        onMenuSelected(itemId);
        onMenuItemClick(itemId);
        onCameraEvent(itemId);
        onDialogButton(itemId);
    }

    default void onItemSelected(int itemId) {
    }

    default void onOptionSelected(int itemId) {
    }

    default void onSelect(int itemId) {
    }

    default void onHeaderSelected(int itemId) {
    }

    default void onHeaderSelect(int itemId) {
    }

    default void onHeaderOptionSelected(int itemId) {
    }

    default void onMenuSelected(int itemId) {
    }

    default void onMenuItemClick(int itemId) {
    }

    default void onCameraEvent(int itemId) {
    }

    default void onDialogButton(int itemId) {
    }
}
