package com.solranor.im.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.HorizontalIndexBar;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.items.SettingItem;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Friend;
import com.solranor.im.utils.CharUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older friend list: in browse mode the fixed entries first (recommendations -1, new friends
 * -2, groups -3), in single-select mode the group choice (id 1), then the friends sorted by name
 * under an alphabet header each (type 3). Friends whose ids are excluded are left out.
 */
public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 3;

    private final Context context;
    private final int mode;
    private final long[] excludedIds;
    private final List<SettingItem> items = new ArrayList<>();

    public FriendAdapter(Context context, int mode, long[] excludedIds) {
        this.context = context;
        this.mode = mode;
        this.excludedIds = excludedIds == null ? new long[0] : excludedIds;
        buildItems();
    }

    private boolean isExcluded(long id) {
        for (long excluded : excludedIds) {
            if (excluded == id) {
                return true;
            }
        }
        return false;
    }

    private void addEntry(long id, int textRes) {
        SettingItem item = new SettingItem();
        item.setId(id);
        item.setType(0);
        item.setName(context.getString(textRes));
        items.add(item);
    }

    private void buildItems() {
        items.clear();
        if (mode == 0) {
            addEntry(-1, R.string.friend_recommend);
            addEntry(-2, R.string.je);
            addEntry(-3, R.string.Q7);
        } else if (mode == 1) {
            addEntry(1, R.string.Q7);
        }
        List<SettingItem> friends = new ArrayList<>();
        for (Friend friend : Friend.getList()) {
            AccountSimple account = AccountSimple.find(friend.getAccountID());
            if (account == null || isExcluded(account.getAccountID())) {
                continue;
            }
            SettingItem item = new SettingItem();
            item.setId(account.getAccountID());
            item.setType(0);
            item.setName(AccountNameCache.getInstance().getName(account.getAccountID()));
            friends.add(item);
        }
        friends.sort((first, second) -> CharUtils.compareInRange(codePoint(first), codePoint(second)));
        String lastGlyph = "";
        for (SettingItem friend : friends) {
            String glyph = HorizontalIndexBar.glyphForCode(codePoint(friend));
            if (!glyph.equals(lastGlyph)) {
                SettingItem header = new SettingItem();
                header.setType(TYPE_HEADER);
                header.setTitle(glyph);
                items.add(header);
                lastGlyph = glyph;
            }
            items.add(friend);
        }
    }

    private static int codePoint(SettingItem item) {
        return TextUtils.isEmpty(item.getName()) ? Integer.MAX_VALUE : item.getName().codePointAt(0);
    }

    /** Where each alphabet header stands, for the index bar. */
    public ArrayList<HorizontalIndexBar.IndexEntry> getIndices() {
        ArrayList<HorizontalIndexBar.IndexEntry> indices = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == TYPE_HEADER) {
                HorizontalIndexBar.IndexEntry entry = new HorizontalIndexBar.IndexEntry();
                entry.text = items.get(i).getTitle();
                entry.index = i;
                indices.add(entry);
            }
        }
        return indices;
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    public void removeItem(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() != TYPE_HEADER && items.get(i).getId() == id) {
                items.remove(i);
                return;
            }
        }
    }

    public int getCount() {
        return items.size();
    }

    public SettingItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.c3 : R.layout.e4;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingItem item = items.get(position);
        View view = holder.itemView;
        if (item.getType() == TYPE_HEADER) {
            ((VerticalTextView) view).setText(item.getTitle());
            return;
        }
        ((VerticalTextView) view.findViewById(R.id.g7)).setText(item.getName());
        view.setActivated(item.isSelected());
    }
}
