package com.solranor.im.adapters;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.data.Moment2;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older timeline's list (MomentFragment): its moments, less those of blocked accounts, each a vertical text
 * of the moment's text and the praises added on this device. prepareItems picks the shown moments,
 * refreshItems (refresh) shows them.
 */
public class MomentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Moment2> moments = new ArrayList<>();
    private final List<Moment2> shown = new ArrayList<>();
    private List<Long> blockedAccounts = new ArrayList<>();

    public void add(Moment2 moment) {
        moments.add(moment);
    }

    public void addMoment(Moment2 moment) {
        add(moment);
        prepareItems();
    }

    public void clear() {
        moments.clear();
        shown.clear();
    }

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
        lines.add(text == null ? "" : text);
        lines.addAll(moment.getPraises());
        ((VerticalTextView) holder.itemView).setText(TextUtils.join("\n", lines));
    }
}
