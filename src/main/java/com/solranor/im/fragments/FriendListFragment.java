/*
 * Shows the friend list with an index bar, opens screens for fixed rows and friend rows, and
 * deletes friends after confirmation. The adapter is built on a background executor and bound to
 * the list and index bar on the UI thread, so it may still be null in onResume and onDestroy.
 * Tapping a friend row starts AccountDetailActivity for request 13; a result with a positive
 * "deleted" id removes that account from the adapter. A long press offers chat or delete, and a
 * confirmed delete sends DeleteFriendAction and cleans up local data on success.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import com.solranor.im.utils.Logger;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.DeleteFriendAction;
import com.solranor.im.activities.AccountDetailActivity;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.activities.FriendActivity;
import com.solranor.im.activities.GroupListActivity;
import com.solranor.im.adapters.FriendListAdapter2;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.HorizontalIndexBar;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.MomentDataManager;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Friend;
import com.solranor.im.mvp.account.FriendRecommendFragment;
import com.solranor.im.mvp.manager.ExecutorManager;
import com.solranor.im.mvp.search.SearchTabsFragment;
import com.solranor.im.parser.BaseItem;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 好友列表
 */

public class FriendListFragment extends BaseToolbarFragment implements OnItemClickListener, HorizontalIndexBar.OnIndexSelectedListener {

    static final String PLATFORM_LIST_ACTIVITY = "com.solranor.im.activities.PlatformListActivity";

    private BaseListView listView;
    private FriendListAdapter2 adapter;
    private HorizontalIndexBar indexBar;

    private ListSelectDialog actionMenu;
    /**
     * These are item ids for the long-press menu, matched against the chosen id in
     * handleLongPressAction.
     */
    private final int ACTION_CHAT = -1;
    private final int ACTION_DELETE = -2;

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is built asynchronously, so it can still be null on the first resume.
        if(adapter != null){
            adapter.refresh();
        }
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.i2,container,false);
        setRightIcon(R.drawable.p);
        listView = (BaseListView) root.findViewById(R.id.t2);
        listView.setOnItemClickListener(this);
        indexBar = (HorizontalIndexBar) root.findViewById(R.id.L3);
        ExecutorManager.getExecutor().execute(() -> initAdapter());
        return root;
    }

    @Override
    protected void onRightButtonClick() {
        startFragment(SearchTabsFragment.class,null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            // Request 13 comes from the default branch of onItemClick. Only ids above 0 are
            // removed, so a missing extra (default -1) changes nothing.
            case 13:
                long accountID=data.getLongExtra("deleted",-1L);
                if(accountID>0){
                    adapter.removeAccount(accountID);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter != null){
            adapter.unregister();
        }
    }

    @Override
    public void onItemClick(View view, int orientation, int position) {
        if(getActivity()==null){
            return;
        }
        BaseItem item=adapter.getItem(position);
        // Only type 0 rows react to taps. A negative id picks a fixed row; any other id is treated
        // as a friend account.
        if(item.getType() != 0){
            return;
        }
        // The long id is narrowed to int only for the switch; the default branch passes the full
        // long id on.
        int value=(int)item.getId();
        switch (value) {
            case -1:
                NotificationCounter.getInstance().clearCount("friend_candidate");
                adapter.refresh();
                startFragment(FriendRecommendFragment.class,null);
                break;
            case -4:
                ActivityLauncher.launchActivity(getActivity(),GroupListActivity.class,false);
                break;
            case -5:
                break;
            case -6:
                // The followed platforms (official accounts) list is articles' screen, named here
                // by class so the friend list does not wait on that part; without it the row
                // opens nothing.
                Intent platforms = new Intent().setClassName(getActivity(), PLATFORM_LIST_ACTIVITY);
                platforms.putExtra("mode", 3);
                // A missing activity is logged instead of ending the tap with an exception.
                try {
                    startActivity(platforms);
                } catch (android.content.ActivityNotFoundException e) {
                    Logger.info("no platform list in this build");
                }
                break;
            default:
                Intent intent=new Intent();
                if(getActivity()==null){
                    return;
                }
                intent.setClass(getActivity(), AccountDetailActivity.class);
                intent.putExtra("accountID",item.getId());
                // Request code 13 ties this launch to the removal handled in onActivityResult.
                startActivityForResult(intent,13);
        }
    }

    @Override
    public void onItemLongClick(View view, int orientation, int position, int x, int y) {
        final long friendId=adapter.getItemId(position);
        // Rows with negative ids and type 3 rows get no menu.
        if(friendId<0 || adapter.getItem(position).getType()==3){
            return;
        }
        // The menu is built once and reused. Its listener is reset on every press so that it
        // captures the friend id of this press.
        if(actionMenu==null){
            actionMenu = new ListSelectDialog(getActivity());
            actionMenu.addItemFromResource(ACTION_CHAT, R.string.k);
            actionMenu.addItemFromResource(ACTION_DELETE, R.string.e);
        }
        actionMenu.setListener((which) -> handleLongPressAction(friendId, which));
        actionMenu.show();
    }

    private void initAdapter() {
        // Runs on the executor thread. The activity checks cover the fragment detaching before the
        // task runs.
        if(getActivity()==null){
            return;
        }
        // Built off the UI thread, then handed back through runOnUiThread, because views may only
        // be touched there.
        adapter = new FriendListAdapter2(getActivity());
        if(getActivity()!=null){
            getActivity().runOnUiThread(() -> applyAdapterToViews());
        }
    }

    private void handleLongPressAction(long accountID, int which){
        if(getActivity()==null){
            return;
        }
        if(which==ACTION_CHAT) {
            Bundle bundle=new Bundle();
            bundle.putShort("sessionType",(short) 1);
            bundle.putLong("sessionValue",accountID);
            // Opens a chat with session type 1 and the account id as the session value;
            // GroupSelectFragment uses type 2 with a group id.
            ActivityLauncher.launchActivity(getActivity(),ChatActivity.class,getActivity() instanceof FriendActivity,bundle);
        }else if(which==ACTION_DELETE){// 删除
            showDeleteDialog(accountID);
        }
    }

    // 显示删除确认对话框
    private void showDeleteDialog(final long friendId){
        // The dialog title is formatted with the friend's nickname from the local AccountSimple
        // record.
        AccountSimple account=AccountSimple.find(friendId);
        new ConfirmDialogFragment().setTitle(String.format(getString(R.string.j3),account.getNickName()))
            .setPositiveText(R.string.X2).setPositiveHighlighted(true)
            .setNegativeText(R.string.n2)
            .setResultListener((which) -> onDeleteDialogResult(friendId, which))
            .showOnTopActivity();
    }

    private void onDeleteDialogResult(final long friendId, int which) {
        if(which==0){
            deleteFriend(friendId);
        }
    }

    /**
     * Local cleanup happens only in onSuccess, so a failed request leaves the friend record, the
     * list row and their moments in place.
     */
    private void deleteFriend(final long accountID){
        new DeleteFriendAction().setAccountID(accountID)
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject json) {
                        // Removes the friend record and the adapter row, refreshes the list, and
                        // deletes that publisher's moments before the toast.
                        Friend.delete(accountID);
                        adapter.removeAccount(accountID);
                        adapter.notifyDataSetChanged();
                        MomentDataManager.deleteMomentsByPublisher(accountID);
                        showSuccessToast();
                    }
                })
                .send();
    }

    private void applyAdapterToViews() {
        if (getActivity() == null) {
            return;
        }
        listView.setAdapter(adapter);
        ArrayList<HorizontalIndexBar.IndexEntry> indexList=adapter.getIndexEntries();
        // With no index entries the bar is hidden and its listener is never set.
        if(indexList == null || indexList.size()==0){
            indexBar.setVisibility(View.GONE);
        }else{
            indexBar.setIndices(indexList);
            indexBar.setVisibility(View.VISIBLE);
            indexBar.setIndexBarListener(this);
        }
    }

    @Override
    public void onIndexSelected(int position) {
        // Index bar positions are list positions and are passed straight to setSelection.
        listView.setSelection(position);
    }

    /**
     * Collects the ids of every selected adapter item, in list order, into a primitive array; with
     * nothing selected the array is empty. The adapter must already be built.
     */
    public long[] getSelectedFriendIds(){
        ArrayList<Long> friendIds=new ArrayList<Long>();
        for(int i=0;i<adapter.getItemCount();i++){
            if(adapter.getItem(i).isSelected()){
                friendIds.add(adapter.getItemId(i));
            }
        }
        long[] result=new long[friendIds.size()];
        for(int i=0;i<friendIds.size();i++){
            result[i]=friendIds.get(i);
        }
        return result;
    }

}
