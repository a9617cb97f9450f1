/*
 * Holds one row's type, id, label and on/off state. Only the type is fixed at construction, and
 * the other fields are set afterwards.
 */
package com.solranor.im.model;

/**
 * A row of ToggleSettingFragment: a labelled switch (type 1), or a spacer (type 3).
 */
public class SettingItem {
    private final int type;
    private long id;
    private String label;
    /**
     * status starts false, so a switch reads as off until setStatus is called.
     */
    private boolean status;

    /**
     * The no-argument form builds a switch row.
     */
    public SettingItem() {
        this(1);
    }

    public SettingItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
