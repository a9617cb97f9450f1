/*
 * Shows one recommended-account row. create inflates the row, and bind fills the avatar, name,
 * subscriber-count text and follow button from a MediaParser. The follow button reports the row
 * through OnItemClickListener. The fragment passed at construction scopes image loading, and bind
 * keeps the parser so the click can hand it back.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.parser.MediaParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

public class RecommendedUserHolder extends RecyclerView.ViewHolder {
    private final VerticalTextView nameText;
    private final VerticalTextView countText;
    private final ImageView avatar;
    private final ImageButton followButton;
    private OnItemClickListener listener;
    private MediaParser parser;

    private final Fragment fragment;

    public interface OnItemClickListener {
        void onItemClick(int position, MediaParser recommendation);
    }

    public RecommendedUserHolder(@NonNull View itemView, @NonNull Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        avatar = itemView.findViewById(R.id.O);
        nameText = itemView.findViewById(R.id.bc);
        countText = itemView.findViewById(R.id.Qc);
        followButton = itemView.findViewById(R.id.d3);


        followButton.setOnClickListener(this::onButtonClick);
    }

    public static RecommendedUserHolder create(@NonNull ViewGroup parent, @NonNull Fragment fragment) {
        // Inflates without attaching to the parent, because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.B, parent, false);
        return new RecommendedUserHolder(itemView, fragment);
    }

    private void onButtonClick(View view) {
        if (listener != null) {
            final int adapterPosition = getAdapterPosition();
            // A negative position means the holder no longer maps to an adapter row, so the click
            // is dropped.
            if (adapterPosition >= 0) {
                listener.onItemClick(adapterPosition, parser);
            }
        }
    }

    public void bind(@NonNull MediaParser parser) {
        this.parser = parser;
        ImageLoader.withFragment(fragment)
                .load(parser.getProfile())
                .circleCrop()
                .into(avatar);
        nameText.setText(parser.getName());
        // The subscriber count is formatted into the P3 string resource.
        countText.setText(ResourceUtils.getString(R.string.P3, parser.getSubscribes()));

        // Accounts that are already subscribed get no follow button; GONE also frees its space.
        ViewUtils2.setVisibility(followButton, parser.getSubscribed() ? View.GONE : View.VISIBLE);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
