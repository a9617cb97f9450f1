/*
 * Backs a horizontal post-editing list whose entries are PostBlockParser blocks, each rendered by
 * a holder chosen from its type. The constructor builds fixed blocks (content card, source,
 * settings, tags and a trailing button row); added blocks go just before the button row. Title,
 * summary, cover, author, platform, comment setting, origin URL and tags live as JSON keys on
 * those fixed blocks and are read back by the getters. Every setter edits the block's JSON and
 * then calls notifyDataSetChanged so the list redraws. getContentArray collects the JSON of the
 * user blocks.
 */
package com.solranor.im.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.holders.ActionButtonsHolder;
import com.solranor.im.holders.BaseItemHolder;
import com.solranor.im.holders.CommentToggleHolder;
import com.solranor.im.holders.LinkCardHolder;
import com.solranor.im.holders.MixedMediaHolder;
import com.solranor.im.holders.PlatformInfoHolder;
import com.solranor.im.holders.RatioImageHolder;
import com.solranor.im.holders.TagChipsViewHolder;
import com.solranor.im.holders.TagsHolder;
import com.solranor.im.holders.TextMessageHolder;
import com.solranor.im.parser.PostBlockParser;

import com.solranor.im.utils.Tuples;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentAdapter extends HorizontalListAdapter {
    /**
     * Ordered blocks as displayed; the adapter position of a block is its index here, and the
     * button row is kept last by addItem.
     */
    private ArrayList<PostBlockParser> items = new ArrayList<>();
    /**
     * Content card block (type -1), holding title, summary and cover.
     */
    private PostBlockParser contentItem;
    /**
     * Source block, holding author and platform.
     */
    private PostBlockParser sourceItem;
    /**
     * Settings block (type 8), holding canComment and originUrl.
     */
    private final PostBlockParser settingsItem;
    private PostBlockParser tagItem;
    /**
     * Last id handed out; addItem pre-increments it, so the first block added gets id 1 and ids
     * are never reused after removal.
     */
    private int nextItemId;
    /**
     * Passed to the holders of the fixed blocks in onBindViewHolder.
     */
    private OnRemoveListener listener;

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_SOURCE = 4;
    public static final int TYPE_HEADER = 5;
    public static final int TYPE_TAGS = 6;
    public static final int TYPE_QUOTE = 7;

    public interface OnRemoveListener {
        void onItemRemoved(int position);
    }

    public ContentAdapter(OnRemoveListener listener) {
        this.listener = listener;
        // The button row is added straight to the list without an id, so it is the single entry
        // that every later addItem call inserts before.
        PostBlockParser buttonItem = new PostBlockParser();
        buttonItem.setType(-2);
        buttonItem.setRemovable(false);
        items.add(buttonItem);

        contentItem = new PostBlockParser();
        contentItem.setType(-1);
        contentItem.setRemovable(false);
        // Each addItem inserts at size-1, so the order builds as [content, button], then [content,
        // source, button], [content, source, settings, button], and finally [content, source,
        // settings, tags, button], with ids 1 to 4.
        addItem(contentItem);

        sourceItem = new PostBlockParser();
        sourceItem.setSelectable(false);
        sourceItem.setType(TYPE_SOURCE);
        sourceItem.setRemovable(false);

        addItem(sourceItem);

        settingsItem = new PostBlockParser();
        settingsItem.setSelectable(false);
        settingsItem.setType(8);
        settingsItem.setRemovable(false);

        addItem(settingsItem);

        tagItem = new PostBlockParser();
        tagItem.setType(TYPE_TAGS);
        tagItem.setRemovable(false);
        tagItem.setSelectable(false);

        addItem(tagItem);
    }

    /**
     * Merges tags into the tag block's "tags" array by id, then redraws; an id already present
     * keeps its stored name.
     */
    public void addTags(Tuples.FlaggedList<Long, String>... tags) {
        // With an existing array, each new pair is checked against every entry, including ones
        // appended earlier in this call, so a repeated id is added once.
        if (tagItem.toJson().has("tags")) {
            try {
                JSONArray tagArray = tagItem.toJson().getJSONArray("tags");
                for (Tuples.FlaggedList<Long, String> pair : tags) {
                    boolean found = false;
                    for (int i = 0; i < tagArray.length(); i++) {
                        JSONObject pairObject = tagArray.getJSONObject(i);
                        if (pairObject.getLong("id") == pair.first) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        JSONObject pairObject = new JSONObject();
                        pairObject.put("id", pair.first);
                        pairObject.put("name", pair.second);
                        tagArray.put(pairObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without an array, all pairs are written as given, with no lookup by id.
            try {
                JSONArray tagArray = new JSONArray();
                for (Tuples.FlaggedList<Long, String> pair : tags) {
                    JSONObject pairObject = new JSONObject();
                    pairObject.put("id", pair.first);
                    pairObject.put("name", pair.second);
                    tagArray.put(pairObject);
                }
                tagItem.toJson().put("tags", tagArray);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Looks the block up by its id, not by position, and reports its former index for the removal
     * animation.
     */
    public void removeItem(int itemId) {
        PostBlockParser item = findItemById(itemId);
        int position = items.indexOf(item);
        items.remove(item);
        notifyItemRemoved(position);
    }

    /**
     * Rebuilds the array from the entries whose id differs; if the tag block has no "tags" key,
     * getJSONArray throws, the error is printed and no redraw happens.
     */
    public void removeTag(long id) {
        try {
            JSONArray tagArray = tagItem.toJson().getJSONArray("tags");
            JSONArray oldArray = new JSONArray();
            for (int i = 0; i < tagArray.length(); i++) {
                JSONObject pairObject = tagArray.getJSONObject(i);
                if (pairObject.getLong("id") != id) {
                    oldArray.put(pairObject);
                }
            }
            tagItem.toJson().put("tags", oldArray);
            notifyDataSetChanged();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when no author has been set or the value cannot be read as a string.
     */
    public String getAuthor() {
        if (sourceItem.toJson().has("author")) {
            try {
                return sourceItem.toJson().getString("author");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Counts every block except the button row, the content card, the tag, source, settings
     * (type 8) and quote blocks: the paragraphs that count towards the limit.
     */
    public int countContentItems() {
        // Fixed blocks and quotes are skipped with continue, so only headers, text, image, video
        // and any other types reach the increment.
        int count = 0;
        for (PostBlockParser item : items) {
            switch (item.getType()) {
                case -2:
                case -1:
                case TYPE_TAGS:
                case TYPE_SOURCE:
                case 8:
                case TYPE_QUOTE: {
                    continue;
                }
            }
            ++count;
        }
        return count;
    }

    /**
     * Collects the JSON of each block that has a "c" key, skipping the content card, button row
     * and source block; tags and settings blocks are included only if they carry "c".
     */
    public JSONArray getContentArray() {
        JSONArray array = new JSONArray();
        for (PostBlockParser item : items) {
            if (item.getType() != -1 && item.getType() != -2 && item.getType() != TYPE_SOURCE && item.toJson().has("c")) {
                if (item.getType() == TYPE_TEXT) {
                    try {
                        JSONObject c = item.toJson().getJSONObject("c");
                        // A text block is kept only when its "c" has "t" plus "i" or "v"; for
                        // example {"t":"hi"} alone is dropped, while {"t":"hi","i":...} is kept.
                        if (c.has("t") && (c.has("i") || c.has("v"))) {
                            array.put(item.toJson());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                array.put(item.toJson());
            }
        }

        return array;
    }

    public JSONObject getContentInfo() {
        return contentItem.toJson();
    }

    /**
     * Linear search by id; returns null when no block has that id.
     */
    public PostBlockParser findItemById(int id) {
        for (PostBlockParser item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same search as findItemById but returns the index, or -1 when absent.
     */
    public int indexOfItemId(int itemId) {
        for (int index = 0; index < items.size(); ++index) {
            if (items.get(index).getId() == itemId) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Comments are allowed unless the settings block explicitly stores canComment as false.
     */
    public boolean canComment() {
        try {
            JSONObject c = settingsItem.toJson();
            if (c.has("canComment")) {
                return c.getBoolean("canComment");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public String getOriginUrl() {
        try {
            JSONObject c = settingsItem.toJson();
            if (c.has("originUrl")) {
                return c.getString("originUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSummary() {
        try {
            JSONObject c = contentItem.toJson();
            if (c.has("summary")) {
                return c.getString("summary");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTitle() {
        try {
            if (contentItem.toJson().has("title")) {
                return contentItem.toJson().getString("title");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getTagCount() {
        if (tagItem.toJson().has("tags")) {
            try {
                JSONArray tagArray = tagItem.toJson().getJSONArray("tags");
                return tagArray.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public JSONArray getTags() {
        if (tagItem.toJson().has("tags")) {
            try {
                return tagItem.toJson().getJSONArray("tags");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    /**
     * Marks the matching block as selected and every other block as normal, so at most one is
     * selected; an unknown id leaves all blocks normal and returns null.
     */
    public PostBlockParser selectItem(int itemId) {
        PostBlockParser newItem = null;
        for (PostBlockParser item : items) {
            if (item.getId() == itemId) {
                item.setDisplayMode(PostBlockParser.DisplayMode.Selected);
                newItem = item;
            } else {
                item.setDisplayMode(PostBlockParser.DisplayMode.Normal);
            }
        }
        notifyDataSetChanged();
        return newItem;
    }

    public void setAuthor(String author) {
        try {
            sourceItem.toJson().put("author", author);
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the cover URL from the argument's "u" key; if that key is missing the JSONException
     * propagates and no redraw happens.
     */
    public void setCover(JSONObject i) throws JSONException {
        contentItem.toJson().put("cover", i.getString("u"));
        notifyDataSetChanged();
    }

    public void setCanComment(boolean can) {
        try {
            settingsItem.toJson().put("canComment", can);
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOriginUrl(String url) {
        try {
            settingsItem.toJson().put("originUrl", url);
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Inserts before the last entry, which always stays at the end of the list
    public void addItem(PostBlockParser item) {
        item.setId(++nextItemId);
        // Inserting at size-1 keeps the button row at the end; the list must already hold at least
        // one entry, which the constructor guarantees.
        items.add(items.size() - 1, item);
    }

    public void setPlatform(String platformName) {
        try {
            sourceItem.toJson().put("platform", platformName);
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        try {
            contentItem.toJson().put("title", title);
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public void setSummary(String title) {
        try {
            contentItem.toJson().put("summary", title);
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the style to the first block with that id only; an unknown id changes nothing and
     * triggers no redraw.
     */
    public void updateItemData(int itemId, PostBlockStyle data) {
        for (PostBlockParser item : items) {
            if (itemId == item.getId()) {
                item.setStyle(data);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PostBlockParser item = items.get(position);
        // Every holder created below is cast to BaseItemHolder, so each must extend it.
        BaseItemHolder baseHolder = (BaseItemHolder) holder;
        baseHolder.bindItem(item);
        int type = item.getType();
        // The fixed blocks get the remove listener after binding; the casts rely on
        // onCreateViewHolder having built the matching holder class for the same type.
        if (type == -1) {
            ((LinkCardHolder) holder).setListener(listener);
        } else if (type == TYPE_SOURCE) {
            ((PlatformInfoHolder) holder).setActionListener(listener);
        } else if (type == TYPE_TAGS) {
            ((TagsHolder) holder).setActionListener(listener);
        } else if (type == 8) {
            ((CommentToggleHolder) holder).setListener(listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps each view type to a layout and holder; view type 0 uses the text-message holder,
        // and any type not listed falls back to the tags layout and holder.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        if (viewType == -1) {
            itemView = inflater.inflate(R.layout.p4, parent, false);
            return new LinkCardHolder(itemView);
        } else if (viewType == TYPE_TEXT - 1 || viewType == TYPE_HEADER || viewType == TYPE_QUOTE) {
            itemView = inflater.inflate(R.layout.y4, parent, false);
            return new TextMessageHolder(itemView, false);
        } else if (viewType == TYPE_IMAGE) {
            itemView = inflater.inflate(R.layout.r4, parent, false);
            return new RatioImageHolder(itemView);
        } else if (viewType == TYPE_TEXT) {
            itemView = inflater.inflate(R.layout.A2, parent, false);
            return new MixedMediaHolder(itemView, false);
        } else if (viewType == TYPE_VIDEO) {
            itemView = inflater.inflate(R.layout.m4, parent, false);
            return new TagChipsViewHolder(itemView, true);
        } else if (viewType == -2) {
            itemView = inflater.inflate(R.layout.k4, parent, false);
            return new ActionButtonsHolder(itemView);
        } else if (viewType == TYPE_SOURCE) {
            itemView = inflater.inflate(R.layout.l4, parent, false);
            return new PlatformInfoHolder(itemView);
        } else if (viewType == TYPE_TAGS) {
            itemView = inflater.inflate(R.layout.x4, parent, false);
            return new TagsHolder(itemView);
        } else if (viewType == 8) {
            itemView = inflater.inflate(R.layout.o4, parent, false);
            return new CommentToggleHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.x4, parent, false);
            return new TagsHolder(itemView);
        }
    }

    public boolean moveItem(int fromPosition, int toPosition) {
        // The target must lie between index 4 and size-2. This keeps any block from landing in the
        // first four slots or the last slot. fromPosition is not range-checked.
        if (toPosition >= items.size() - 1 || toPosition < 4) {
            return false;
        }
        // Swaps the two entries rather than shifting the ones between them; for adjacent
        // positions, as in a step-by-step drag, the swap matches the single move reported next.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Only resets the given block's mode; it does not check that the block is in this list.
     */
    public void deselectItem(PostBlockParser item) {
        item.setDisplayMode(PostBlockParser.DisplayMode.Normal);
        notifyDataSetChanged();
    }
}
