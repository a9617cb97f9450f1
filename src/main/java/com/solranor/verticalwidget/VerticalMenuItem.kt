package com.solranor.verticalwidget

/**
 * Represents a single item in a popup menu with a title, optional icon, and optional checkbox state.
 *
 * @property title The visible text of the menu item.
 * @property icon Optional drawable resource ID for the menu item's icon. Can be 0 if no icon.
 * @property checked Optional Boolean for checkbox state: true (checked), false (unchecked), or null (no checkbox).
 * @property clickable Whether the item is clickable (affects clickability and enabled state).
 */
data class VerticalMenuItem(
    val title: CharSequence,
    val icon: Int = 0,
    var checked: Boolean? = null,
    val clickable: Boolean = true
)
