/*
 * Parses one album entry from a JSON object into fields read through getters, and reports item
 * type 4 through the BaseItem2 override. Construction either sets every required field or throws,
 * so a built instance always has an id, album id, name and path.
 */
package com.solranor.im.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumItem extends BaseItem2 {
    private long albumId;
    private long id;
    private long parentId;
    private long timestamp;
    private String name;
    private String path;

    public AlbumItem(JSONObject source) {
        // A missing required key or a malformed value is rejected with IllegalArgumentException.
        try {
            this.id = source.getLong("id");
            this.albumId = source.getLong("aid");
            this.name = source.getString("n");
            this.path = source.getString("p");
            // The keys "pid" and "ts" are optional; when absent, parentId and timestamp keep the
            // default 0.
            if (source.has("pid"))
                this.parentId = source.getLong("pid");
            if (source.has("ts"))
                this.timestamp = source.getLong("ts");
        } catch (JSONException ex) {
            throw new IllegalArgumentException("Invalid album JSON", ex);
        }
    }

    @Override
    public int getItemType() {
        return 4;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getParentId() {
        return parentId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(long id) {
        this.id = id;
    }
}
