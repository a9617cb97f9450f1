/*
 * Lists groups and, depending on a "select" flag, either opens the tapped group's chat or returns
 * its id to the caller. The static starters launch GroupListActivity with that flag set, and
 * getSelectedGroupId reads the chosen id back from the result intent. selectMode itself is read
 * from this fragment's arguments under the same key. The adapter is recreated on every resume.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.activities.GroupListActivity;
import com.solranor.im.adapters.GroupListAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.group.CreateGroupFragment;
import com.solranor.im.parser.BaseItem;

/**
 * 分组选取
 */
public class GroupSelectFragment extends BaseToolbarFragment implements OnItemClickListener{

    /**
     * These intent keys are shared by the starters, the result intent and getSelectedGroupId.
     */
    private final static String EXTRA_SELECT="select";
    private final static String EXTRA_SELECTED ="selected";

    private boolean selectMode = false;
    private BaseListView listView;
    private GroupListAdapter groupAdapter;

    public static long getSelectedGroupId(Intent intent){
        // Returns 0 when the result carries no selected id.
        return intent.getLongExtra(EXTRA_SELECTED,0);
    }

    // 选取分组
    public static void startSelectForResult(Fragment fragment, int requestCode){
        // Does nothing when the fragment is detached, so no result will arrive.
        if(fragment.getActivity()==null){
            return;
        }
        Intent intent=new Intent();
        intent.putExtra(EXTRA_SELECT,true);
        intent.setClass(fragment.getActivity(),GroupListActivity.class);
        fragment.startActivityForResult(intent,requestCode);
    }

    // 选取分组
    public static void startSelect(Context context){
        // Builds the same intent as startSelectForResult, but starts it without a request code, so
        // the caller receives no selection result.
        Intent intent=new Intent();
        intent.putExtra(EXTRA_SELECT,true);
        intent.setClass(context,GroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.r2,container,false);
        listView = (BaseListView) root.findViewById(R.id.M2);
        listView.setOnItemClickListener(this);
        listView.setShowEndDivider(true);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments selectMode stays false and taps open chats.
            selectMode = args.getBoolean(EXTRA_SELECT);
        }
        return root;
    }

    @Override
    protected void onRightButtonClick() {
        startFragment(CreateGroupFragment.class,null);
    }

    @Override
    public void onItemClick(View view, int orientation, int position) {
        BaseItem item = groupAdapter.getItem(position);
        // Chat mode opens session type 2 with the group id. Select mode sets RESULT_OK with the id
        // under "selected" and finishes the host activity.
        if (!selectMode) {
            Bundle bundle = new Bundle();
            bundle.putShort("sessionType", (short) 2);
            bundle.putLong("sessionValue", item.getId());
            ActivityLauncher.launchActivity(getActivity(), ChatActivity.class, false, bundle);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_SELECTED,item.getId());
            getActivity().setResult(Activity.RESULT_OK,data);
            getActivity().finish();
        }
    }

    @Override
    public void onItemLongClick(View view, int orientation, int position, int x, int y) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter is built on every resume, so the list is rebuilt each time the screen
        // returns. Until the first resume, groupAdapter is null.
        groupAdapter= new GroupListAdapter(this);
        listView.setAdapter(groupAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRightIcon(R.drawable.G3);
    }
}
