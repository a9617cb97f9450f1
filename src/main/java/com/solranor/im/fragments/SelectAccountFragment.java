/*
 * Shows a list of contacts built by ContactAdapter with a side index bar, configured only from
 * arguments written by putPickerArgs or putPickerArgsWithSelection. onViewCreated calls init,
 * which reads the arguments and sets the right toolbar button. It then builds the adapter on an
 * ExecutorManager thread and posts bindAdapter back to the UI thread to attach the adapter and
 * index. Tapping a type-2 item toggles its selection, limited to maxSelectCount. An item's
 * ItemKind tag either opens a group or platform picker for a result, or reports the account at
 * once to the SingleSelectListener. Picker results reach that listener through onActivityResult,
 * and the right button sends the selected ids to the SelectionListener.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.adapters.ContactAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.HorizontalIndexBar;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.manager.ExecutorManager;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * 选择联系人、群组或平台账号的列表页面，支持单选与多选。
 */
public class SelectAccountFragment extends BaseToolbarFragment<Lifecycle> implements OnItemClickListener, HorizontalIndexBar.OnIndexSelectedListener {
    /**
     * Bundle keys shared by the two static argument writers and init; EXTRA_NEXT_BUTTON_RES is
     * read but neither writer sets it.
     */
    private static final String EXTRA_ENABLE_GROUP = "EXTRA_ENABLE_GROUP";
    private static final String EXTRA_INCLUDE_UNFRIEND = "EXTRA_INCLUDE_UNFRIEND";
    private static final String EXTRA_ENABLE_MULTIPLE = "EXTRA_ENABLE_MULTIPLE";
    private static final String EXTRA_NEXT_BUTTON_RES = "EXTRA_NEXT_BUTTON_RES";
    private static final String EXTRA_EXCLUDE_IDS = "EXTRA_EXCLUDE_IDS";
    private static final String EXTRA_SELECTED_IDS = "EXTRA_SELECTED_IDS";
    private static final String EXTRA_SELECT_MAX_COUNT = "EXTRA_SELECT_MAX_COUNT";
    /**
     * Request codes that let onActivityResult tell which picker answered.
     */
    private static final int REQUEST_GROUP_ACCOUNT = 22;
    private static final int REQUEST_PLATFORM_ACCOUNT = 33;
    private static final Logger LOG = new Logger(SelectAccountFragment.class);
    private BaseListView listView;
    private HorizontalIndexBar indexBar;
    /**
     * Assigned on the executor thread by loadAdapter and null until then; onRightButtonClick
     * checks for that.
     */
    private ContactAdapter adapter;
    private SelectionListener selectionListener;
    private SingleSelectListener singleSelectListener;
    /**
     * Defaults to Integer.MAX_VALUE when the argument is absent, so arguments from putPickerArgs
     * impose no limit.
     */
    private int maxSelectCount;


    private void init() {
        LOG.debug("init");
        Bundle argument = getArguments();
        // Without arguments the host activity is finished and no list is set up.
        if (argument == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        this.maxSelectCount = getArguments().getInt(EXTRA_SELECT_MAX_COUNT, Integer.MAX_VALUE);
        int rightButtonIcon = argument.getInt(EXTRA_NEXT_BUTTON_RES, 0);
        // A resource id of 0 means no icon was given, so the button is hidden.
        if (rightButtonIcon == 0) {
            hideRightButton();
        } else {
            setRightIcon(rightButtonIcon);
        }
        boolean enableMultipleSelection = argument.getBoolean(EXTRA_ENABLE_MULTIPLE, false);
        boolean enableGroupSelect = argument.getBoolean(EXTRA_ENABLE_GROUP, false);
        boolean includeUnfriend = argument.getBoolean(EXTRA_INCLUDE_UNFRIEND, false);
        long[] excludeList = argument.getLongArray(EXTRA_EXCLUDE_IDS);
        long[] selected = argument.getLongArray(EXTRA_SELECTED_IDS);
        // Multiple selection replaces any icon from the arguments with a fixed drawable.
        if (enableMultipleSelection) {
            setRightIcon(R.drawable.N);
        }
        listView.setOnItemClickListener(this);
        // The adapter is built off the UI thread; the argument values are captured as locals for
        // the background task.
        ExecutorManager.getExecutor().execute(() ->
                loadAdapter(enableGroupSelect, enableMultipleSelection, includeUnfriend, excludeList, selected));
    }

    private void bindAdapter() {
        // The fragment may have detached while the adapter was loading; binding is then skipped.
        if (getActivity() == null) {
            return;
        }
        listView.setAdapter(adapter);
        ArrayList<HorizontalIndexBar.IndexEntry> entries = adapter.buildIndexList();
        // A null or empty index hides the bar, and the bar listener is registered only when there
        // are entries.
        if (entries == null || entries.size() == 0) {
            indexBar.setVisibility(View.GONE);
        } else {
            indexBar.setIndices(entries);
            indexBar.setVisibility(View.VISIBLE);
            indexBar.setIndexBarListener(this);
        }
    }

    private void loadAdapter(boolean enableGroupSelect, boolean enableMultipleSelection, boolean includeUnfriend, long[] excludeList, long[] selected) {
        // Activity is checked before and after construction because the fragment can detach while
        // the adapter is being built.
        if (getActivity() == null) {
            return;
        }
        adapter = new ContactAdapter(this, enableGroupSelect, enableMultipleSelection, includeUnfriend, excludeList, selected);
        if (getActivity() == null) {
            return;
        }
        // The views are touched only on the UI thread, so binding is posted there.
        getActivity().runOnUiThread(() -> bindAdapter());
    }

    @Override
    public void onIndexSelected(int index) {
        // The bar's index is passed straight to setSelection as the list position.
        listView.setSelection(index);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.i2, container, false);
        listView = view.findViewById(R.id.t2);
        indexBar = view.findViewById(R.id.L3);
        return view;
    }

    @Override
    protected void onEnterAnimationEnd() {
    }

    @Override
    protected void onEnterAnimationStart() {
    }

    @Override
    protected void onRightButtonClick() {
        // Needs both a listener and a loaded adapter, since getSelectedIds reads the adapter.
        if (selectionListener != null && adapter != null) {
            selectionListener.onSelectionChanged(getSelectedIds());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results with data count. For example, requestCode 22 reads
        // GroupSelectFragment.getSelectedGroupId and reports GROUP_ACCOUNT; unknown codes or an id
        // of 0 report nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                long selectedId = 0;
                AccountType accountType = null;
                if (requestCode == REQUEST_GROUP_ACCOUNT) {
                    selectedId = GroupSelectFragment.getSelectedGroupId(data);
                    accountType = AccountType.GROUP_ACCOUNT;
                } else if (requestCode == REQUEST_PLATFORM_ACCOUNT) {
                    selectedId = AccountPickerFragment.getSelectedId(data);
                    accountType = AccountType.PLATFORM_ACCOUNT;
                }
                if (singleSelectListener != null && accountType != null && selectedId != 0) {
                    singleSelectListener.onSelectedSingle(accountType, selectedId);
                }
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onItemLongClick(View view, int group, int position, int x, int y) {
    }

    @Override
    public void onItemClick(View view, int group, int position) {
        // Ignore taps after the fragment has detached from its activity.
        if (this.getActivity() == null) {
            return;
        }
        ListItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        // 类型为 2 的条目可切换选中状态
        if (item.getType() == 2) {
            // The limit applies only when selecting; deselecting is always allowed. With
            // maxSelectCount 3 and three ids already selected, a fourth tap shows a toast and
            // changes nothing.
            if (!item.isSelected()) {
                long[] selectedItems = getSelectedIds();
                if (selectedItems != null && selectedItems.length >= maxSelectCount) {
                    ToastHelper.makeTextToast(getContext(), ResourceUtils.getString(R.string.b4, maxSelectCount), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            item.setSelected(!item.isSelected());
        }
        // Refreshes the row even for items that are not type 2.
        adapter.notifyItemChanged(position);
        Object tag = item.getTag();
        // Tags that are not ItemKind, and ItemKind values other than the four cases, trigger
        // nothing further.
        if (tag instanceof ContactAdapter.ItemKind) {
            switch ((ContactAdapter.ItemKind) tag) {
                case GROUP_KIND:
                    // start group picker
                    GroupSelectFragment.startSelectForResult(this, REQUEST_GROUP_ACCOUNT);
                    break;
                case PLATFORM_KIND:
                    // start platform account picker
                    AccountPickerFragment.startSelect(this, REQUEST_PLATFORM_ACCOUNT);
                    break;
                case PERSONAL_ACCOUNT:
                    if (singleSelectListener != null) {
                        singleSelectListener.onSelectedSingle(AccountType.PERSONAL_ACCOUNT, item.getId());
                    }
                    break;
                case GROUP_ACCOUNT:
                    if (singleSelectListener != null) {
                        singleSelectListener.onSelectedSingle(AccountType.GROUP_ACCOUNT, item.getId());
                    }
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs after super so the views found in createContentView are ready.
        init();
    }

    /**
     * Walks every adapter item in list order and collects adapter.getItemId for selected ones.
     * Returns an empty array when none are selected, and needs the adapter to be loaded.
     */
    public long[] getSelectedIds() {
        ArrayList<Long> selectedItems = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = adapter.getItem(i);
            if (item.isSelected()) {
                selectedItems.add(adapter.getItemId(i));
            }
        }
        long[] result = new long[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            result[i] = selectedItems.get(i);
        }
        return result;
    }


    /**
     * Does not write selected ids or a max count, so init reads null for the selection and uses
     * the MAX_VALUE limit.
     */
    public static void putPickerArgs(Bundle bundle, boolean enableMultiple, boolean enableGroup, boolean includeUnfriend, long... excludeList) {
        bundle.putBoolean(EXTRA_ENABLE_GROUP, enableGroup);
        bundle.putBoolean(EXTRA_ENABLE_MULTIPLE, enableMultiple);
        bundle.putBoolean(EXTRA_INCLUDE_UNFRIEND, includeUnfriend);
        bundle.putLongArray(EXTRA_EXCLUDE_IDS, excludeList);
    }

    /**
     * Writes every key init reads except the right-button icon.
     */
    public static void putPickerArgsWithSelection(Bundle bundle, boolean enableMultiple, boolean enableGroup, boolean includeUnfriend, long[] selected, long[] excludeList, int maxSelectCount) {
        bundle.putBoolean(EXTRA_ENABLE_GROUP, enableGroup);
        bundle.putBoolean(EXTRA_ENABLE_MULTIPLE, enableMultiple);
        bundle.putLongArray(EXTRA_EXCLUDE_IDS, excludeList);
        bundle.putBoolean(EXTRA_INCLUDE_UNFRIEND, includeUnfriend);
        bundle.putLongArray(EXTRA_SELECTED_IDS, selected);
        bundle.putInt(EXTRA_SELECT_MAX_COUNT, maxSelectCount);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSingleSelectListener(SingleSelectListener singleSelectListener) {
        this.singleSelectListener = singleSelectListener;
    }

    /**
     * Kind of account passed to SingleSelectListener, from a direct tap or a picker result.
     */
    public enum AccountType {
        PERSONAL_ACCOUNT,
        GROUP_ACCOUNT,
        PLATFORM_ACCOUNT
    }

    /**
     * Receives the array built by getSelectedIds when the right button is clicked.
     */
    public interface SelectionListener {
        void onSelectionChanged(long[] accountIds);
    }

    /**
     * Called once for each chosen account, from onItemClick or onActivityResult.
     */
    public interface SingleSelectListener {
        void onSelectedSingle(AccountType accountType, long accountId);
    }
}
