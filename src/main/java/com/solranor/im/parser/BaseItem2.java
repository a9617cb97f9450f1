package com.solranor.im.parser;

/**
 * A parsed list entry that names its kind with {@link #getItemType()}.
 */
public abstract class BaseItem2 {
    public abstract int getItemType();
}
