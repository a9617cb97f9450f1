package com.solranor.im.parser;

/**
 * A row of a settings or menu list: its id (what a click dispatches on) and its view type.
 * The setters return the item itself so rows can be built in one expression.
 */
public class BaseItem<T extends BaseItem<T>> {
    private long id;
    private int type;

    @SuppressWarnings("unchecked")
    public T setId(long id) {
        this.id = id;
        return (T) this;
    }

    public long getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public T setType(int type) {
        this.type = type;
        return (T) this;
    }

    public int getType() {
        return type;
    }

    /** setId under the name ListItem uses. */
    public BaseItem<T> setItemId(long id) {
        return setId(id);
    }

    public long getItemId() {
        return id;
    }

    public T setItemType(int type) {
        return setType(type);
    }

    public int getItemType() {
        return type;
    }

    public T setViewType(int type) {
        return setType(type);
    }

    public int getViewType() {
        return type;
    }
}
