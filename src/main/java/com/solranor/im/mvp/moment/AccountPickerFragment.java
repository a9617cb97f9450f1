/*
 * Lets the user pick who can see a moment from five privacy options laid out as a non-scrolling
 * row, and reports the pick through a SelectionListener. The field mode holds both the chosen
 * option and that option's adapter position, because a spacer item sits at position 0 and the
 * options follow in constant order. Picking the include or exclude option opens
 * SelectAccountFragment. Its result comes back through onSelectionChanged, fills a preview of up
 * to five nicknames, and then closes this screen. restoreSelection must run before the view is
 * built for the stored option to appear selected.
 */
package com.solranor.im.mvp.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalLayoutManager;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.fragments.SelectAccountFragment;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.db.Database;

import java.util.List;

public class AccountPickerFragment extends BaseToolbarFragment<Lifecycle> implements OnItemClickListener, MessageListAdapter.OnItemSwitchListener, SelectAccountFragment.SelectionListener {
    /**
     * Adapter positions of the include and exclude rows, which openAccountPicker compares with the
     * clicked position; they equal MODE_INCLUDE and MODE_EXCLUDE because of the leading spacer.
     */
    private static final int INCLUDE_TYPE = 3;
    private static final int EXCLUDE_TYPE = 4;

    public static final int MODE_PUBLIC = 1;
    public static final int MODE_FRIENDS = 2;
    public static final int MODE_INCLUDE = 3;
    public static final int MODE_EXCLUDE = 4;
    public static final int MODE_ONLY_ME = 5;
    /**
     * Upper bound on how many accounts the account picker allows.
     */
    private static final int MAX_SELECTION = 100;

    private RecyclerView recyclerView;
    /**
     * Current option, also used as the adapter index of its row; for example, MODE_EXCLUDE is 4
     * and the exclude row is item 4, after spacer 0 and rows 1 to 3. It holds 0 or 6 if a spacer
     * row is clicked, which finish then reports as -1.
     */
    private int mode;
    /**
     * Account IDs for the include and exclude options, set by restoreSelection or by a picker
     * result; finish sends one of them only when mode is the matching option.
     */
    private long[] includedIds;
    private long[] excludedIds;
    private MessageListAdapter adapter;
    private SelectionListener listener;
    /**
     * Picker opened for the include or exclude option; showSelectedNames closes it when its result
     * arrives.
     */
    private SelectAccountFragment accountPicker;

    public interface SelectionListener {
        void onResult(int mode, long[] selectionIds);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(container.getContext());
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        HorizontalLayoutManager layoutManager = new HorizontalLayoutManager(container.getContext());
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListSpacingDecoration(0,
                ResourceUtils.getDimen(R.dimen.F)));

        adapter = new MessageListAdapter();
        // center the first item.
        adapter.addItem(new ListItem(3).setWidth(ResourceUtils.getDimen(R.dimen.F)));

        // Adding order must match the MODE_ constants: rows 1 to 5 are public, friends, include,
        // exclude and only me, so mode doubles as the row index. Include and exclude use item type
        // 13, the others type 8.
        adapter.addItem(new ListItem(8)
                .setSelected(mode == MODE_PUBLIC).setLabel(getString(R.string.J5)));
        adapter.addItem(new ListItem(8)
                .setSelected(mode == MODE_FRIENDS).setLabel(getString(R.string.L5)));
        adapter.addItem(new ListItem(13)
                .setSelected(mode == MODE_INCLUDE).setLabel(getString(R.string.N5)));
        adapter.addItem(new ListItem(13)
                .setSelected(mode == MODE_EXCLUDE).setLabel(getString(R.string.K5)));
        adapter.addItem(new ListItem(8)
                .setSelected(mode == MODE_ONLY_ME).setLabel(getString(R.string.M5)));

        // Trailing spacer with the same width as the leading one, at position 6.
        adapter.addItem(new ListItem(3).setWidth(ResourceUtils.getDimen(R.dimen.F)));
        adapter.setOnItemClickListener(this);
        adapter.setSwitchListener(this);
        recyclerView.setAdapter(adapter);
        // Shows the preview for a selection handed in through restoreSelection; the call also
        // writes the same array back into its field.
        if (mode == MODE_INCLUDE) {
            showSelectedNames(includedIds);
        } else if (mode == MODE_EXCLUDE) {
            showSelectedNames(excludedIds);
        }
        return recyclerView;
    }

    @Override
    protected void onRightButtonClick() {
    }

    /**
     * Delivers the result and closes, except when include or exclude has no IDs. In that case a
     * warning dialog shows and the screen stays open. Any other mode value, such as 0 from the
     * spacer, is reported as -1 with null IDs, and only include and exclude send an ID array.
     */
    @Override
    public void finish() {
        int privacy;
        long[] selectionIds = null;
        switch (mode) {
            case MODE_PUBLIC:
                privacy = MODE_PUBLIC;
                break;
            case MODE_FRIENDS:
                privacy = MODE_FRIENDS;
                break;
            case MODE_INCLUDE:
                privacy = MODE_INCLUDE;
                selectionIds = includedIds;
                if (selectionIds == null || selectionIds.length == 0) {
                    showEmptyWarning();
                    return;
                }
                break;
            case MODE_EXCLUDE:
                privacy = MODE_EXCLUDE;
                selectionIds = excludedIds;
                if (selectionIds == null || selectionIds.length == 0) {
                    showEmptyWarning();
                    return;
                }
                break;
            case MODE_ONLY_ME:
                privacy = MODE_ONLY_ME;
                break;
            default:
                privacy = -1;
        }
        // With no listener set, the screen just closes and the choice is dropped.
        if (listener != null) listener.onResult(privacy, selectionIds);
        super.finish();
    }

    /**
     * Warning for an empty selection; it has a single positive button and changes no state.
     */
    private void showEmptyWarning() {
        new ConfirmDialogFragment()
                .setTitle(R.string.t5)
                .setPositiveText(R.string.T2)
                .showOnTopActivity();
    }

    /**
     * Moves the highlight from the row at index mode to the clicked row, records the new mode,
     * then after 400 ms runs openAccountPicker with the clicked position. Clicking the already
     * selected row skips the highlight change but still schedules the picker, so an include or
     * exclude row reopens the picker with its current IDs.
     */
    @Override
    public void onItemClick(View itemView, int itemType, int position) {
        if (mode != position) {
            // The bounds check guards the adapter lookup, since mode holds whatever
            // restoreSelection or an earlier click left.
            if (mode >= 0 && mode < adapter.getItemCount()) {
                ListItem item = adapter.getItem(mode);
                if (item.isSelected()) {
                    item.setSelected(false);
                    adapter.notifyItemChanged(mode);
                }
            }
            // A position outside the adapter returns before mode changes, so the old row is
            // already unhighlighted but mode keeps its old value.
            if (position < 0 || position >= adapter.getItemCount()) {
                return;
            }
            ListItem item = adapter.getItem(position);
            item.setSelected(true);
            adapter.notifyItemChanged(position);
        }
        mode = position;
        // Copied into an effectively final local so the delayed lambda captures this click's
        // position.
        final int index = position;
        // perform the pick action after a delay.
        itemView.postDelayed(() -> openAccountPicker(index), 400);
    }

    @Override
    public void onItemLongClick(View itemView, int itemType, int position, int x, int y) {

    }

    /**
     * Restores a previous selection.
     * @param mode privacy mode. If it's {@link #MODE_INCLUDE} or {@link #MODE_EXCLUDE}, pass
     *             the selected IDs.
     * @param selectedIds selected IDs for {@link #MODE_INCLUDE} or {@link #MODE_EXCLUDE}
     */
    public void restoreSelection(int mode, long[] selectedIds) {
        // A mode outside the five constants leaves mode and both ID arrays unchanged. Selected IDs
        // are stored only for include or exclude and are otherwise ignored.
        switch(mode) {
            case MODE_PUBLIC:
                this.mode = MODE_PUBLIC;
                break;
            case MODE_FRIENDS:
                this.mode = MODE_FRIENDS;
                break;
            case MODE_ONLY_ME:
                this.mode = MODE_ONLY_ME;
                break;
            case MODE_EXCLUDE:
                excludedIds = selectedIds;
                this.mode = MODE_EXCLUDE;
                break;
            case MODE_INCLUDE:
                includedIds = selectedIds;
                this.mode = MODE_INCLUDE;
                break;
        }
    }

    /**
     * For options other than include and exclude, this calls finish, which reports the choice and
     * closes. For rows 3 and 4 it opens SelectAccountFragment, preloaded with that row's current
     * IDs and capped at MAX_SELECTION, and registers this fragment to receive the result in
     * onSelectionChanged.
     */
    private void openAccountPicker(int itemType) {
        if (mode != MODE_INCLUDE && mode != MODE_EXCLUDE) {
            finish();
        }
        if (itemType == INCLUDE_TYPE) {
            Bundle args = new Bundle();
            SelectAccountFragment.putPickerArgsWithSelection(args, true, false, false,
                    includedIds, null, MAX_SELECTION);
            accountPicker = startFragment(SelectAccountFragment.class, args);
            accountPicker.setSelectionListener(this);
        } else if (itemType == EXCLUDE_TYPE) {
            Bundle args = new Bundle();
            SelectAccountFragment.putPickerArgsWithSelection(args, true, false, false,
                    excludedIds, null, MAX_SELECTION);
            accountPicker = startFragment(SelectAccountFragment.class, args);
            accountPicker.setSelectionListener(this);
        }
    }

    /**
     * Stores the picked IDs for the current mode, closes the open picker, and sets the row's
     * preview to the nicknames of at most the first five accounts. A null or empty array, or IDs
     * with no matching local account, all clear the preview to an empty string. Any mode other
     * than MODE_INCLUDE stores into excludedIds.
     */
    private void showSelectedNames(long[] selectedIds) {
        if (accountPicker != null) accountPicker.finish();
        // mode works as the row position here, so this is the include or exclude row.
        ListItem item = adapter.getItem(mode);
        if (mode == MODE_INCLUDE) includedIds = selectedIds;
        else excludedIds = selectedIds;

        if (selectedIds == null) {
            item.setPreview("");
            adapter.notifyItemChanged(mode);
            return;
        }
        // Only the first five IDs are looked up; for example, eight IDs yield at most five names.
        int count = selectedIds.length > 5 ? 5 : selectedIds.length;
        if (count > 0) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < count; index++) {
                builder.append(selectedIds[index]).append(",");
            }
            // For IDs {7, 9} the loop leaves "7,9," and removing the last comma gives "7,9" for
            // the query.
            builder.deleteCharAt(builder.lastIndexOf(","));
            // Looks up the accounts in the local database; IDs with no stored account are left
            // out, and names come in the order the query returns them.
            List<AccountSimple> accounts = Database.query(AccountSimple.class)
                    .list("accountID in(" + builder.toString() + ")", null);
            if (accounts == null || accounts.isEmpty()) {
                item.setPreview("");
                adapter.notifyItemChanged(mode);
                return;
            }
            builder = new StringBuilder();
            for (AccountSimple account : accounts) {
                builder.append(account.getNickName());
                // Each name is followed by a three-character separator: a space, a glyph and a
                // space.
                builder.append(" \ue236 ");
            }
            // Removes the final separator's three characters, so two names give "A", separator,
            // "B" with nothing after B.
            builder.delete(builder.length() - 3, builder.length());
            item.setPreview(builder.toString());
            adapter.notifyItemChanged(mode);
        } else {
            item.setPreview("");
            adapter.notifyItemChanged(mode);
        }
    }

    @Override
    public void onItemSwitch(int position, boolean checked) {

    }

    /**
     * Result from the account picker: shows the names, then calls finish. finish reports the IDs,
     * or, if none were chosen, shows the empty warning and keeps this screen open.
     */
    @Override
    public void onSelectionChanged(long[] selectionIds) {
        showSelectedNames(selectionIds);
        finish();
    }

    /**
     * Receives the result from finish.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
