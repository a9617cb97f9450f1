/*
 * Shows the edit history of one moment as a list in which every row carries the same account's
 * avatar and name, one edited text and its formatted time. newArguments packs the moment id and
 * the account. createContentView builds the list and adapter from them, and it finishes the
 * fragment and returns no view if the arguments or the account are missing. Once the enter
 * animation ends, the moment id is passed to the presenter. Its result arrives in showEditLogs and
 * replaces the adapter's list.
 */
package com.solranor.im.mvp.moment.edit.log;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import java.lang.ref.WeakReference;
import java.util.List;

import com.solranor.im.utils.Tuples;

public class EditLogFragment extends BaseToolbarFragment implements EditLogContract.EditLogView {
    /**
     * Built at field initialisation with this fragment as its view, so it exists before any view
     * is created; it reports back through showEditLogs.
     */
    private final EditLogContract.EditLogPresenter editLogPresenter = new EditLogPresenterImpl(this);
    private EditLogAdapter adapter;
    private static final String MOMENT_ID_KEY = "moment_id";
    private static final String ACCOUNT_KEY = "account";

    /**
     * Writes into the caller's bundle when one is given, so other extras travel along, and
     * overwrites any earlier values under these keys. The account must be non-null, because
     * createContentView finishes the fragment without it.
     */
    public static Bundle newArguments(@Nullable Bundle extra, long momentId, @NonNull AccountBriefParser account) {
        if (extra == null) extra = new Bundle();
        extra.putLong(MOMENT_ID_KEY, momentId);
        extra.putParcelable(ACCOUNT_KEY, account);

        return extra;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            finish();
            return null;
        }
        AccountBriefParser account = arguments.getParcelable(ACCOUNT_KEY);
        if (account == null) {
            finish();
            return null;
        }

        // The list is built in code rather than inflated, and it fills its parent in both
        // directions.
        HorizontalListView listView = new HorizontalListView(getContext());
        listView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.removeDivider();

        RecyclerView view = listView.getRecyclerView();
        view.addItemDecoration(
                new ListSpacingDecoration(0, ResourceUtils.getDimensionPixelSize(R.dimen.D)));

        // The single account passed here is shown on every row; the adapter keeps only a weak
        // reference to the fragment.
        adapter = new EditLogAdapter(this, account);

        listView.setAdapter(adapter);

        return listView;
    }

    @Override
    protected void onRightButtonClick() {

    }

    /**
     * Swaps in the given list itself rather than a copy and redraws every row. It relies on
     * createContentView having already set the adapter, since the field is assigned nowhere else.
     */
    @Override
    public void showEditLogs(List<Tuples.FlaggedList<String, Long>> editLogs) {
        adapter.setLogs(editLogs);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loading waits until the enter animation ends. Without the moment id key nothing is
     * requested; with it, the stored long is sent, so a stored 0 is still passed on.
     */
    @Override
    protected void onEnterAnimationEnd() {
        if (getArguments() == null || !getArguments().containsKey(MOMENT_ID_KEY)) return;
        long momentId = getArguments().getLong(MOMENT_ID_KEY, 0L);
        editLogPresenter.loadEditLogs(momentId);
    }

    /**
     * logs stays null until the first showEditLogs, and getItemCount reports that as zero rows.
     */
    private static class EditLogAdapter extends HorizontalListAdapter {
        List<Tuples.FlaggedList<String, Long>> logs;
        /**
         * Held weakly so the adapter does not keep the fragment alive; binding stops once the
         * fragment is gone.
         */
        private final WeakReference<Fragment> fragmentRef;
        private final AccountBriefParser account;

        private EditLogAdapter(@NonNull Fragment fragment, @NonNull AccountBriefParser account) {
            fragmentRef = new WeakReference<>(fragment);
            this.account = account;
        }

        private void setLogs(List<Tuples.FlaggedList<String, Long>> logs) {
            this.logs = logs;
        }

        @Override
        public int getItemCount() {
            return logs == null ? 0 : logs.size();
        }

        @NonNull
        @Override
        public EditLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return EditLogViewHolder.createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // If the fragment is gone, the row keeps whatever its recycled holder last showed.
            // Otherwise the holder is cast, which holds because onCreateViewHolder only creates
            // EditLogViewHolder.
            if (fragmentRef.get() == null) return;
            Tuples.FlaggedList<String, Long> log = logs.get(position);
            EditLogViewHolder.bindItem((EditLogViewHolder) holder, fragmentRef.get(), account, log);
        }
    }

    private static class EditLogViewHolder extends RecyclerView.ViewHolder {
        private final BorderImageView avatarView;
        private final VerticalTextView nameView;
        private final VerticalTextView descView;
        private final VerticalTextView timeView;

        private EditLogViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.F);
            nameView = itemView.findViewById(R.id.Ic);
            descView = itemView.findViewById(R.id.qc);
            timeView = itemView.findViewById(R.id.Sc);
        }

        static void bindItem(EditLogViewHolder holder, Fragment fragment, AccountBriefParser account, Tuples.FlaggedList<String, Long> item) {
            holder.bindData(fragment, account, item);
        }

        static EditLogViewHolder createViewHolder(ViewGroup parent) {
            return inflateViewHolder(parent);
        }

        private static EditLogViewHolder inflateViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.Q, parent, false);

            return new EditLogViewHolder(view);
        }

        /**
         * Both branches set a colour as well as the text, because a recycled holder would
         * otherwise keep the colour of its previous row. An entry with empty or null text, such as
         * ("", 0), shows the string resource w4 in colour b0; any other text is shown as is in
         * colour a0. The avatar is circle-cropped through a loader tied to the fragment.
         */
        private void bindData(@NonNull Fragment fragment, @NonNull AccountBriefParser account, @NonNull Tuples.FlaggedList<String, Long> item) {
            ImageLoader.withFragment(fragment).load(account.getProfile()).circleCrop().into(avatarView);
            nameView.setText(AccountNameCache.getInstance().getNameFromBrief(account));
            if (TextUtils.isEmpty(item.a)) {
                descView.setTextColor(ResourceUtils.getColor(descView.getContext(), R.color.b0));
                descView.setText(ResourceUtils.getString(R.string.w4));
            } else {
                descView.setTextColor(ResourceUtils.getColor(descView.getContext(), R.color.a0));
                descView.setText(item.a);
            }
            String timeDesc = TimeFormatter.formatDefault(item.b);
            timeView.setText(timeDesc);
        }
    }
}
