/*
 * Shows a profile page as a list with one icon row, the key-value rows a settings presenter
 * supplies, and a footer with a title and an optional action button. The presenter is given this
 * fragment as its view and feeds it through the show and clear callbacks. Each callback stores a
 * value in the inner adapter and rebinds the row that uses it. The icon and footer holders read
 * those adapter fields when they bind, so a value set before its row is on screen still shows once
 * the row binds. Tapping the footer's button opens the ID upload detail screen.
 */
package com.solranor.im.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.mvp.bean.KeyValuePair;
import com.solranor.im.mvp.setting.SettingPresenter;
import com.solranor.im.mvp.setting.SettingsListView;
import com.solranor.im.mvp.setting.UploadIdDetailFragment;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class EditableListFragment extends BaseToolbarFragment implements SettingsListView, View.OnClickListener {

    private EditableListAdapter adapter;

    @Override
    public void clearItems() {
        // Hides the footer button and empties the rows, leaving only the icon row and the footer.
        adapter.showAddButton = false;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.r2, viewGroup, false);
    }

    @Override
    public void showPhone(String phone) {
        // The phone string is shown as the footer title text.
        adapter.headerText = phone;
        adapter.notifyItemChanged(adapter.footerPosition);
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public void showItems(List<KeyValuePair<String>> items) {
        // The rows shown before go first: a restyled page loads its profile again.
        adapter.items.clear();
        // After this the footer sits at position items.size() + 1.
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the footer's action button is wired to this listener, in TextFooterHolder.
        openFragment(UploadIdDetailFragment.class, null, true, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseListView listView = view.findViewById(R.id.M2);
        listView.getRecyclerView().addItemDecoration(new ListSpacingDecoration(0, ResourceUtils.getDimensionPx(R.dimen.F)));
        // The adapter is assigned before the presenter is created because every show and clear
        // callback dereferences it.
        listView.setAdapter(adapter = new EditableListAdapter());
        new SettingPresenter(this);
    }

    @Override
    public void showNickname(String nickname) {
        adapter.buttonText = nickname;
        // Only this callback makes the footer button visible; clearItems hides it again.
        adapter.showAddButton = true;
        adapter.notifyItemChanged(adapter.footerPosition);
    }

    @Override
    public void showGender(int gender) {
        // The int is stored as the footer title's text color, replacing the red default.
        adapter.textColor = gender;
        adapter.notifyItemChanged(adapter.footerPosition);
    }

    @Override
    public void showNotify(int notify) {
        // The int is used as the icon row's image resource, so the icon row at position 0 is
        // rebound.
        adapter.iconRes = notify;
        adapter.notifyItemChanged(0);
    }

    /**
     * Lays out the rows as position 0 for the icon, positions 1 to n for the n items, and n + 1
     * for the footer. With three items there are five rows: the icon, items at 1 to 3, and the
     * footer at 4.
     */
    private class EditableListAdapter extends HorizontalListAdapter {
        private static final int TYPE_FOOTER = 2;
        private static final int TYPE_ICON = 0;
        private static final int TYPE_ITEM = 1;
        private final List<KeyValuePair<String>> items;
        private boolean showAddButton;
        private int iconRes;
        private int textColor;
        private String headerText;
        private String buttonText;
        /**
         * Position at which the footer was last bound, used by the callbacks to rebind it; it
         * stays 0 until the footer binds once.
         */
        private int footerPosition;

        private EditableListAdapter() {
            showAddButton = false;
            iconRes = R.drawable.kj;
            textColor = Color.RED;
            headerText = "";
            // Until showNickname supplies text, the button label is this string resource.
            buttonText = EditableListFragment.this.getString(R.string.od);
            footerPosition = 0;
            this.items = new ArrayList<>();
        }

        private KeyValuePair<String> getItemAt(int i) {
            if (getItemViewType(i) != TYPE_ITEM) {
                return null;
            }
            // Item rows map position i to items[i - 1], so i runs from 1 to items.size().
            // Positions past the footer are still typed as items by getItemViewType, and this
            // check returns null for them.
            if (this.items.size() < i) {
                return null;
            }
            return this.items.get(i - 1);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            KeyValuePair<String> pair;
            switch (getItemViewType(position)) {
                case 0:
                    ((IconHolder)holder).bind();
                    return;
                case 1:
                    pair = getItemAt(position);
                    ((KeyValueListFragment.ItemHolder)holder).bind(pair);
                    return;
                case TYPE_FOOTER:
                    // The footer records where it bound so the footer callbacks can rebind it
                    // there later.
                    this.footerPosition = holder.getAdapterPosition();
                    ((TextFooterHolder)holder).updateViews();
                    return;
                default: {
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_FOOTER:
                // Any unknown view type also gets a footer holder.
                default:
                    return new TextFooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.D2, parent, false));
                case TYPE_ICON:
                    return new IconHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.E2, parent, false));
                case TYPE_ITEM:
                    return new KeyValueListFragment.ItemHolder(parent);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            if (position == this.items.size() + 1) {
                return TYPE_FOOTER;
            }
            return 1;
        }
    }

    private class IconHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        public IconHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.s4);
            VerticalTextView verticalTextView = view.findViewById(R.id.Tc);
            // The label is set once when the holder is created; bind only swaps the image.
            verticalTextView.setText(view.getContext().getString(R.string.hd));
        }

        private void bind() {
            iconView.setImageResource(adapter.iconRes);
        }
    }

    private class TextFooterHolder extends RecyclerView.ViewHolder {
        private final VerticalButton actionButton;
        private final VerticalTextView titleView;

        public TextFooterHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.fd);
            titleView.setTextSize(ZugaIM.getInstance().getResources().getDimension(R.dimen.j0));
            actionButton = view.findViewById(R.id.Ya);
            actionButton.setOnClickListener(EditableListFragment.this);
        }

        private void updateViews() {
            if (adapter.showAddButton) {
                // Visibility is changed only when it differs, and a hidden button keeps its old
                // text.
                if (this.actionButton.getVisibility() != View.VISIBLE) {
                    this.actionButton.setVisibility(View.VISIBLE);
                }
                this.actionButton.setText(adapter.buttonText);
            } else {
                if (this.actionButton.getVisibility() != View.GONE) {
                    this.actionButton.setVisibility(View.GONE);
                }
            }
            this.titleView.setTextColor(adapter.textColor);
            this.titleView.setText(adapter.headerText);
        }
    }
}
