/*
 * Mutable holder for one channel's address, name, id, level, count and enabled flag, filled only
 * through its setters.
 */
package com.solranor.im.parser;

public class ChannelInfo {

    /**
     * No constructor sets these, so until a setter runs the strings are null, the ints 0 and
     * enabled false.
     */
    private String url, name;
    private int id, level, count;
    private boolean enabled;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
