package com.solranor.im.items;

/**
 * A row of the older lists: its id, a type that picks the row's look (3 is a section header), the
 * text (a row's name, a header's title), a value, and whether it is checked or selected.
 */
public class SettingItem {
    private long id;
    private int type;
    private String name;
    private String title;
    private String value;
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A header's title; for a row, its name. */
    public String getTitle() {
        return title != null ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return getTitle();
    }

    public void setLabel(String label) {
        setName(label);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** A value row's text, as the older account settings call its value. */
    public String getText() {
        return value;
    }

    public void setText(String text) {
        this.value = text;
    }

    /** The report detail row's text. */
    public void setDetail(String detail) {
        this.value = detail;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }
}
