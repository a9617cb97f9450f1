package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.NotebookSaveAction;
import com.solranor.im.actions.RemoveNotebookAction;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.events.ErrorCodeEvent;
import com.solranor.im.events.StatusEvent;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.holders.VerticalTextPairHolder;
import com.solranor.im.model.Notebook;
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fragment that displays all saved notebooks. Can be used to select one notebook, or simply
 * show the details of one notebook.
 */
public class NotebookFragment extends BaseToolbarFragment implements OnItemClickListener, HorizontalRefreshLayout.RefreshListener {
    private final int baseValue = 1;
    // Keys used in bundles and intents.
    private static final String KEY_TEXT_CONTENT = "text";
    private static final String KEY_NOTE_ID = "id";
    private static final String KEY_MULTIPLE_LINE = "allow_new_line";
    private static final String KEY_IS_NOTE = "isNote";
    private static final String KEY_SELECT = "select";

    private ListSelectDialog longPressMenu;
    private boolean selectMode;

    /**
     * A list view used to display the notebooks of this fragment.
     */
    BaseListView listView;

    /**
     * The adapter using which we will load the notebook content.
     */
    private final NotebookAdapter adapter = new NotebookAdapter();

    /**
     * This request code will be used to request for a new activity to return some result.
     */
    private int requestCode = baseValue;

    /**
     * Loads the next notebooks from the local database into the adapter.
     */
    private void reloadNotebooks() {
        // The current item count is the offset into the database, so each call appends the page
        // after the rows already shown; null items counts as offset 0.
        List<Notebook> items = adapter.items;
        List<Notebook> additions = Notebook.getList(items == null ? 0 : items.size());
        // An empty or null page switches the footer to its end state instead of adding rows; the
        // existing items stay as they are.
        if (additions == null || additions.isEmpty()) {
            // There is no more items to load.
            adapter.showError();
        } else {
            adapter.resetFooter();
            if (items != null) {
                adapter.items.addAll(additions);
            } else {
                adapter.items = additions;
            }
        }
        // Notifies the whole list in both branches, so the footer change and any appended rows are
        // redrawn together.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first line of the content, cut to at most 50 characters at a space if possible.
     */
    private String extractFirstLine(String content) {
        // An empty content still splits into one empty element, so this method returns null only
        // if split yields no elements at all, for example content made only of newlines.
        String[] array = content.split("\n");
        if (array.length < 1) {
            return null;
        }
        String first = array[0];
        if (first.length() <= 50) {
            return first.trim();
        }
        // Worked example: a 70 character first line is cut to its first 50 characters, then cut
        // again at the last space inside those 50, so a space at index 43 gives the first 43
        // characters, trimmed.
        first = first.substring(0, 50);
        int lastSpace = first.lastIndexOf(" ");
        if (lastSpace != -1) {
            return first.substring(0, lastSpace).trim();
        }
        return first.trim();
    }

    /**
     * This should be called when delete dialog selection choice made.
     *
     * @param item   Position of the item in list.
     * @param choice Choice made by user.
     */
    private void onDeleteDialogChoice(int item, int choice) {
        // Choice 0 is the confirm dialog's positive button; any other choice leaves the notebook
        // alone.
        if (choice == 0) {
            deleteNotebook(item);
        }
    }

    /**
     * This will be called when user selects one choice for notebook item long pressed.
     */
    private void onLongPressChoice(int item, int choice) {
        // Only menu entry 1, the delete entry added in onItemLongClick, has an action here.
        if (choice == 1) {
            showDeleteDialog(item);
        }
    }

    /**
     * Ends the loading-more state of the list.
     */
    private void finishLoadMore() {
        listView.finishLoadMore();
    }

    /**
     * Returns the current list position of the notebook with the same document id, or -1.
     */
    private int indexOfNotebook(Notebook target) {
        if (adapter.items == null) {
            return -1;
        }
        for (int i = 0; i < adapter.items.size(); i++) {
            Notebook exist = adapter.items.get(i);
            if (exist != null && exist.getDocumentID() == target.getDocumentID()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Upload notebook to remote server.
     *
     * @param notebook Notebook to upload to remote server. The {@code upload} flag would be
     *                 modified to success if upload is done.
     */
    private void uploadNotebook(final Notebook notebook) {
        // The loading dialog is dismissed in onFinish, which is expected to run for both success
        // and failure.
        showLoading();
        HttpRequestManager.getInstance().attachToFragment(this, new NotebookSaveAction()
                .setId(notebook.getDocumentID()).setContent(notebook.getContent())
                .setSaveTime(System.currentTimeMillis()), new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onJson(JSONObject json) {
                // The upload flag is set to 1 and stored only after a JSON reply arrives; on
                // failure the local copy keeps its previous flag.
                notebook.setUpload((short) 1);
                notebook.update();
            }
        });
    }

    /**
     * Should be called to update the content of an existing notebook.
     *
     * @param id      Id of the notebook to be updated.
     * @param content New content of this specific notebook.
     */
    private void updateNotebook(int id, String content) {
        // The local database is updated first, so the returned notebook is the one that is
        // uploaded and moved to the top of the list.
        Notebook notebook = Notebook.update(id, content);

        uploadNotebook(notebook);

        placeNotebookOnTop(notebook);
    }

    /**
     * Should be called to put one notebook on top of all displayed notebooks.
     *
     * @param notebook Notebook to be placed on top of the list. The notebook can be an existing
     *                 one, but only its content has been modified, so it should go to top again.
     */
    private void placeNotebookOnTop(Notebook notebook) {
        // With no list loaded yet, a new list is created holding just this notebook.
        if (adapter.items == null) {
            adapter.items = new ArrayList<>();
            adapter.items.add(0, notebook);
            adapter.notifyItemInserted(0);
        } else {
            int index = -1;
            for (int i = 0; i < adapter.items.size(); i++) {
                Notebook exist = adapter.items.get(i);
                // Notebooks are matched by document id, not by object identity, because the
                // updated notebook is a new object from the database.
                if (exist.getDocumentID() == notebook.getDocumentID()) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                // If we are creating a new notebook.
                adapter.items.add(0, notebook);
                adapter.notifyItemInserted(0);
            } else {
                // If we are updating an existing notebook.
                adapter.items.remove(index);
                adapter.items.add(0, notebook);
                adapter.notifyItemMoved(index, 0);
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Should be called to create a new notebook.
     */
    private void createNotebook(String content) {
        Notebook notebook = Notebook.insert(content);

        uploadNotebook(notebook);

        // An empty notebook loaded no list: the new one starts it.
        placeNotebookOnTop(notebook);
    }

    /**
     * Should be called to show a delete dialog for one item specified.
     *
     * @param item Position of the item in list.
     */
    private void showDeleteDialog(final int item) {
        final Notebook target = item >= 0 && adapter.items != null && item < adapter.items.size()
                ? adapter.items.get(item) : null;
        new ConfirmDialogFragment().setTitle(R.string.Q1).setPositiveHighlighted(true).setNegativeText(R.string.n2)
                .setPositiveText(R.string.X2).setResultListener(choice -> onDeleteDialogChoice(
                        target == null ? -1 : indexOfNotebook(target), choice))
                .showOnTopActivity();
    }

    /**
     * Should be called to delete the notebook. Will make a request to delete notebook online. On
     * receiving confirmation from remote, will delete local one too.
     *
     * @param item Position of the notebook in list.
     */
    private void deleteNotebook(int item) {
        // The loading dialog is shown after the checks, so an early return below shows nothing.
        // The position is -1 if the notebook left the list while the menu or dialog was open.
        if (item < 0 || adapter.items == null || adapter.items.isEmpty() || adapter.items.size() <= item) {
            return;
        }
        final Notebook notebook = adapter.items.get(item);
        if (notebook == null) {
            return;
        }
        showLoading();
        HttpRequestManager.getInstance().attachToFragment(this, new RemoveNotebookAction().setId(notebook
                .getDocumentID()), new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onJson(JSONObject json) {
                // The local copy is deleted only after the server confirms, so a failed request
                // keeps the notebook both locally and in the list.
                Notebook.delete(notebook.getDocumentID());
                List<Notebook> adapterItems = adapter.items;
                if (adapterItems == null) {
                    return;
                }
                // The row is found again by document id, since the list may have changed before
                // the reply.
                int index = indexOfNotebook(notebook);
                if (index < 0) {
                    return;
                }
                adapterItems.remove(index);
                adapter.notifyItemRemoved(index);
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.r2, container, false);

        listView = view.findViewById(R.id.M2);
        listView.getRecyclerView().addItemDecoration(new ListSpacingDecoration(0, ResourceUtils.getDimension(R.dimen.F)));
        listView.setAdapter(adapter);
        listView.setShowEndDivider(true);
        listView.setOnItemClickListener(this);
        listView.setRefreshListener(this);
        // Only load-more is used; a pull-to-refresh does nothing because onRefresh is empty.
        listView.setEnableRefresh(false);

        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        // With KEY_SELECT set, clicking a notebook returns its content to the calling activity
        // instead of opening the editor.
        selectMode = arguments != null && arguments.getBoolean(KEY_SELECT);

        setRightIcon(R.drawable.o);

        return view;
    }

    /**
     * Should be called to add a new notebook.
     */
    @Override
    protected void onRightButtonClick() {
        openNewNoteEditor();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Triggers the first onLoadMore, which reads the first page from the local database.
        listView.loadMore();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout l) {
        reloadNotebooks();

        // finishLoadMore is posted so that it runs after the current load-more callback has
        // returned.
        listView.post(this::finishLoadMore);

        return true;
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout l) {
        /* no-op */
    }

    @Override
    public void onPositionChanged(int position) {
        /* no-op */
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Results for other request codes go to the superclass; only results from the notebook
        // editor are handled here.
        if (requestCode != this.requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        String content = data.getStringExtra(KEY_TEXT_CONTENT);
        // Empty text is ignored, so an emptied note is neither saved nor deleted.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // An id of -1, meaning no KEY_NOTE_ID extra, marks a newly written note; the new note
        // editor never passes an id.
        int id = data.getIntExtra(KEY_NOTE_ID, -1);
        if (id == -1) {
            createNotebook(content);
        } else {
            updateNotebook(id, content);
        }
    }

    /**
     * Removes the notebook with the document id carried by the event from the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusEvent event) {
        if (adapter.items == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < adapter.items.size(); i++) {
            Notebook notebook = adapter.items.get(i);
            // The event's status value is compared against document ids, so it carries the id of
            // the notebook to remove.
            if (event.getStatus() == notebook.getDocumentID()) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        adapter.items.remove(index);
        adapter.notifyItemRemoved(index);
    }

    @Override
    public void onItemClick(View view, int dataViewType, int item) {
        if (getActivity() == null) {
            return;
        }
        List<Notebook> itemList = adapter.items;
        if (itemList == null) {
            return;
        }
        Notebook notebook = itemList.get(item);
        if (selectMode) {
            Intent intent = new Intent();
            if (notebook != null) {
                // The selected content is returned under the key "selected", not under
                // KEY_TEXT_CONTENT.
                intent.putExtra("selected", notebook.getContent());
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
            getActivity().finish();
            return;
        }

        // A null notebook still opens the editor with an empty bundle, which behaves like a new
        // note.
        Bundle bundle = new Bundle();
        if (notebook != null) {
            bundle.putString(KEY_TEXT_CONTENT, notebook.getContent());
            bundle.putInt(KEY_NOTE_ID, notebook.getDocumentID());
            bundle.putBoolean(KEY_MULTIPLE_LINE, true);
            bundle.putBoolean(KEY_IS_NOTE, true);
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), VerticalInputActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemLongClick(View view, int dataViewType, int position, int x, int y) {
        // The menu is built once and reused; only the listener is replaced, so it always refers to
        // the latest long-pressed notebook.
        if (longPressMenu == null) {
            longPressMenu = new ListSelectDialog(getActivity());
            longPressMenu.addItemFromResource(1, R.string.V8);
        }

        final Notebook pressed = adapter.items.get(position);
        longPressMenu.setListener(selectedItem -> onLongPressChoice(
                pressed == null ? -1 : indexOfNotebook(pressed), selectedItem));
        longPressMenu.show();
    }

    /**
     * Should be called to open new notebook editor.
     */
    public void openNewNoteEditor() {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_MULTIPLE_LINE, true);
        bundle.putBoolean(KEY_IS_NOTE, true);
        Intent intent = new Intent();
        intent.setClass(getActivity(), VerticalInputActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Moves the notebook found by the id carried by the event to the top of the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorCodeEvent event) {
        // The error code is used as the document id of the notebook to find.
        Notebook notebook = Notebook.find(event.getErrorCode());
        placeNotebookOnTop(notebook);
    }

    private class NotebookAdapter extends LoadMoreAdapter<VerticalTextPairHolder> {
        private List<Notebook> items;

        @Override
        public int getDataCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public int getDataViewType(int item) {
            return 0;
        }

        @Override
        public void onBindDataItem(VerticalTextPairHolder holder, int item) {
            Notebook notebook = items.get(item);
            if (notebook == null) {
                return;
            }
            holder.secondaryTextView.setText(notebook.getContent());
            holder.primaryTextView.setText(TimeFormatter.formatMonthDayTime(notebook.getSaveTime()));
        }

        @Override
        public VerticalTextPairHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            VerticalTextPairHolder holder = new VerticalTextPairHolder(parent);
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
            holder.itemView.setOnLongClickListener(view -> onItemLongClicked(holder, view));
            return holder;
        }

        /**
         * Should be called when one item is clicked. Passes the click of a valid position on to
         * the item click listener.
         */
        private void onItemClicked(VerticalTextPairHolder holder, View view) {
            int position = holder.getAdapterPosition();
            // Guards against a stale holder position, for example while a removal animation is
            // running.
            if (position < 0 || position >= items.size()) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, 0, position);
            }
        }

        /**
         * Should be called when one item is long pressed. Passes the long press of a valid
         * position on to the item click listener.
         */
        private boolean onItemLongClicked(VerticalTextPairHolder holder, View view) {
            int position = holder.getAdapterPosition();
            if (position < 0 || position >= items.size()) {
                // The long press is reported as consumed even when the position is out of range.
                return true;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick(view, 0, position, 0, 0);
            }
            return true;
        }
    }
}
