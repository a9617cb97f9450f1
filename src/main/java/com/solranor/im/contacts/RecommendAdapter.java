package com.solranor.im.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.actions.DeleteFriendAction;
import com.solranor.im.actions.DeleteFriendCandidatesAction;
import com.solranor.im.actions.FriendAcceptAction;
import com.solranor.im.actions.FriendCandidatesAction;
import com.solranor.im.items.RecommendedFriend;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.model.Friend;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older recommendation list: the accounts that asked to be friends (/service/friend/candidates).
 * A request is accepted, an acceptance taken back (the friend deleted) and a row dismissed on the
 * server first, then in the list.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final RecommendListener listener;
    private final List<RecommendedFriend> items = new ArrayList<>();

    public RecommendAdapter(Context context, RecommendListener listener) {
        this.context = context;
        this.listener = listener;
        new FriendCandidatesAction().setLastID(0).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject json) {
                try {
                    JSONArray accounts = json.getJSONArray("accounts");
                    for (int i = 0; i < accounts.length(); i++) {
                        JSONObject account = accounts.getJSONObject(i);
                        items.add(new RecommendedFriend(account.getLong("i"), account.optString("n")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
            }
        }).send();
    }

    public RecommendedFriend getItem(int index) {
        return items.get(index);
    }

    private void setStatus(long userId, int status) {
        for (RecommendedFriend friend : items) {
            if (friend.getUserId() == userId) {
                friend.setStatus(status);
            }
        }
        notifyDataSetChanged();
    }

    public void sendRequest(final long userId) {
        new FriendAcceptAction().setAccountId(userId).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject json) {
                Friend friend = new Friend();
                friend.setAccountID(userId);
                friend.insert();
                setStatus(userId, 1);
            }
        }).send();
    }

    public void cancelRequest(final long userId) {
        new DeleteFriendAction().setAccountID(userId).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject json) {
                Friend.delete(userId);
                setStatus(userId, 0);
            }
        }).send();
    }

    public void removeItem(final int index) {
        final RecommendedFriend friend = items.get(index);
        new DeleteFriendCandidatesAction().setAccountIDs(new JSONArray().put(friend.getUserId()))
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject json) {
                        items.remove(friend);
                        notifyDataSetChanged();
                    }
                }).send();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.e4, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        RecommendedFriend friend = items.get(position);
        ((VerticalTextView) holder.itemView.findViewById(R.id.g7)).setText(friend.getName());
        VerticalTextView action = holder.itemView.findViewById(R.id.f7);
        action.setText(context.getString(friend.getStatus() == 1 ? R.string.u7 : R.string.A7));
        action.setOnClickListener(v -> listener.onItemAction(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder.getAdapterPosition());
            return true;
        });
    }
}
