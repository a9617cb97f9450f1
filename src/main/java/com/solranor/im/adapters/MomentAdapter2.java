/*
 * Holds every loaded moment in moments and the filtered rows in shown. Row positions,
 * getMoment(int), getMomentId and getImageUrls read shown, while getMoment(long), getMomentAt and
 * getMomentCount read moments, so once any account is blocked a clicked position belongs with
 * getMoment(int) and not getMomentAt. add and clear change the lists without touching the view,
 * and addMoment rebuilds shown without notifying. refreshItems, refresh, removeMoment and
 * setBlockedAccounts rebuild shown and notify.
 */
package com.solranor.im.adapters;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

import com.solranor.im.components.MomentItemClickListener;
import com.solranor.im.data.Moment2;
import com.solranor.im.parser.ImageParser;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older timeline's list (MomentFragment): its moments, less those of blocked accounts, each a vertical text
 * of the moment's text and the praises added on this device. prepareItems picks the shown moments,
 * refreshItems (refresh) shows them. A tap on a row goes to the listener (PersonalMomentActivity) by position.
 */
public class MomentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Moment2> moments = new ArrayList<>();
    private final List<Moment2> shown = new ArrayList<>();
    /**
     * setBlockedAccounts stores the caller's own list, so later changes to that list take effect
     * at the next prepareItems.
     */
    private List<Long> blockedAccounts = new ArrayList<>();
    private final MomentItemClickListener listener;

    public MomentAdapter2() {
        this(null);
    }

    public MomentAdapter2(MomentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds to moments only; the row does not appear until prepareItems or refreshItems runs.
     */
    public void add(Moment2 moment) {
        moments.add(moment);
    }

    public void addMoment(Moment2 moment) {
        add(moment);
        // shown is rebuilt, but the view is not told of the change until a notify or refresh.
        prepareItems();
    }

    public void clear() {
        moments.clear();
        shown.clear();
    }

    public void clearMoments() {
        clear();
        notifyDataSetChanged();
    }

    public Moment2 getMoment(int position) {
        return shown.get(position);
    }

    public long getMomentId(int position) {
        return shown.get(position).getId();
    }

    /** The addresses of the shown moments' pictures, in order. */
    public JSONArray getImageUrls() {
        JSONArray urls = new JSONArray();
        for (Moment2 moment : shown) {
            // Moments without content or without images add nothing, so an index in the array is
            // not a row position.
            if (moment.getContent() != null && moment.getContent().getImages() != null) {
                for (ImageParser image : moment.getContent().getImages())
                    urls.put(image.getUri().toString());
            }
        }
        return urls;
    }

    /**
     * Searches all moments, blocked or not; returns null when the id is absent.
     */
    public Moment2 getMoment(long id) {
        for (Moment2 moment : moments) {
            if (moment.getId() == id)
                return moment;
        }
        return null;
    }

    public Moment2 getMomentAt(int position) {
        return moments.get(position);
    }

    public int getMomentCount() {
        return moments.size();
    }

    public void removeMoment(long id) {
        // An unknown id gives null here; the refresh runs either way.
        moments.remove(getMoment(id));
        refreshItems();
    }

    public void setBlockedAccounts(List<Long> accounts) {
        blockedAccounts = accounts;
        refreshItems();
    }

    public void prepareItems() {
        shown.clear();
        for (Moment2 moment : moments) {
            // A moment is hidden when its parent id is in blockedAccounts.
            if (!blockedAccounts.contains(moment.getParentId()))
                shown.add(moment);
        }
    }

    public void refreshItems() {
        prepareItems();
        notifyDataSetChanged();
    }

    public void refresh() {
        refreshItems();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VerticalTextView text = new VerticalTextView(parent.getContext());
        // Wrap width and parent height make each moment one vertical column beside the others.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Moment2 moment = shown.get(position);
        String text = moment.getContent() == null ? "" : moment.getContent().getText();
        List<String> lines = new ArrayList<>();
        // The text comes first, then each praise on its own line: text "hi" with praises "A" and
        // "B" becomes "hi\nA\nB"; missing text gives an empty first line.
        lines.add(text == null ? "" : text);
        lines.addAll(moment.getPraises());
        ((VerticalTextView) holder.itemView).setText(TextUtils.join("\n", lines));
        // The position is read at tap time, so it stays correct after inserts or removals; it is
        // NO_POSITION (-1) if the row is no longer bound. The first argument is always 0.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(0, holder.getBindingAdapterPosition());
        });
    }
}
