/*
 * Shows and edits one group's details, for the groupID given in arguments, in a horizontal
 * RecyclerView fed by GroupMemberAdapter. Row clicks are routed by adapter item id to editors, QR
 * code, chat background, clear history or quitting the group. Name and notice editors return
 * through onActivityResult, where an EditGroupAction updates the server and, on success, the local
 * Group record. Switch rows change alerts, nickname display and pinning. Each successful server
 * edit posts an OrderIdEvent, and onEvent reloads the group, updates only the adapter fields that
 * differ from the held copy, then keeps the new copy. Clearing history sets dataChanged, which
 * makes finish return a "cleaned" result.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.EditGroupAction;
import com.solranor.im.activities.ChatBackgroundSelectionActivity;
import com.solranor.im.activities.GroupEditActivity;
import com.solranor.im.activities.QRCodeActivity;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.adapters.GroupMemberAdapter;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.events.OrderIdEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.Chat;
import com.solranor.im.model.Group;
import com.solranor.im.model.Message;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.parser.TextParser;
import com.solranor.im.services.SendMessageService;
import com.solranor.im.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 群资料
 */
public class GroupInfoFragment extends BaseMediaFragment implements 
        ListSelectDialog.SelectListener, OnItemClickListener, MessageListAdapter.OnItemSwitchListener {
    
    /** 日志 */
    private static final Logger LOG = new Logger(GroupInfoFragment.class);

    /** 适配器 */
    private GroupMemberAdapter adapter;
    
    /** 列表 */
    private RecyclerView recyclerView;

    /** 群ID */
    private long groupId;

    /** 群信息 */
    Group group;

    /** 群聊天信息是否已经改变 */
    private boolean dataChanged = false;
    
    /** 修改群名称 */
    private static final int REQUEST_EDIT_NAME = 1;
    /** 编辑成员 */
    private static final int REQUEST_EDIT_MEMBERS = 2;
    /**
     * Request code for the notice editor launched from editNotice.
     */
    private static final int REQUEST_EDIT_NOTICE = 3;
    /**
     * Not cancelable, so the user waits for the name or notice request; each handler's onFinish
     * dismisses it.
     */
    private ProgressTextDialog progressDialog3;
    /**
     * onBackKeyPressed closes it when it is showing and then drops the reference.
     */
    private MediaViewer mediaViewer;
    
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 构建视图
        this.recyclerView = (RecyclerView) inflater.inflate(R.layout.o2, container, false);

        // 初始化列表适配器
        if (getArguments() == null || getArguments().getLong("groupID") == 0) {
            // A missing argument bundle or a groupID of 0 finishes the host activity, and null is
            // returned as the content view.
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }
        
        this.groupId = getArguments().getLong("groupID");
        
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        
        // Loaded once here; onEvent replaces it with a fresh copy after each matching
        // OrderIdEvent.
        this.group = Group.find(this.groupId);
        this.adapter = new GroupMemberAdapter(getActivity(), this.group, this, this);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setSwitchListener(this);
        
        this.progressDialog3 = new ProgressTextDialog(getActivity());
        this.progressDialog3.setCancelable(false);
        
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        
        // The right button is hidden, and its click handler below is empty.
        hideRightButton();
        
        return this.recyclerView;
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... mediaDatas) {
    }
    
    @Override
    protected void onRightButtonClick() {
    }
    
    @Override
    public void onSelected(int index) {
        // Indexes come from the list dialog: -102 opens the media picker, -101 the camera, and any
        // other index does nothing.
        if (index == -102) {
            openMediaPicker(1, false, true, 1, 1);
        } else if (index == -101) {
            openCamera(true);
        }
    }
    
    @Override
    public void finish() {
        if (getActivity() == null) {
            return;
        }

        // RESULT_OK with cleaned=true is set only after history was cleared. Otherwise the
        // activity finishes without setting a result here.
        if (this.dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("cleaned", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }

        getActivity().finish();
    }

    /**
     * 结果
     * @param requestCode 请求
     * @param resultCode 结果
     * @param data 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other non-OK results are dropped before data is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    
        if (requestCode == REQUEST_EDIT_NAME) {
            String text = data.getStringExtra("text");
            // The new name is shown before the request runs. onError puts back group.getName(),
            // the stored name. Example: the group is "A", the user types "B", the request fails,
            // and "A" is shown again.
            adapter.updateGroupName(text);
            this.progressDialog3.show();
            
            // Empty text is sent as null, which clears the name, and the same null is stored
            // locally on success.
            new EditGroupAction().setGroupID(group.getGroupID())
                    .setName(TextUtils.isEmpty(text) ? null : text)
                    .prepare(new BaseResponseHandler() {

                        @Override
                        protected void onFinish() {
                            getProgressDialog(GroupInfoFragment.this).dismiss();
                        }

                        @Override
                        protected void onError(String message) {
                            showFailureToast();
                            getAdapter(GroupInfoFragment.this).updateGroupName(group.getName());
                        }

                        @Override
                        protected void onEmpty() {
                            // An empty response is handled as an error, so it also shows the
                            // failure toast and restores the old name.
                            onError(null);
                        }

                        @Override
                        protected void onSuccess(JSONObject json) {
                            group.setName(TextUtils.isEmpty(text) ? null : text);
                            group.update();

                            EventBus.getDefault().post(new OrderIdEvent(group.getGroupID()));
                        }
                        
                    }).send();
        } else if (requestCode == REQUEST_EDIT_NOTICE) {
            progressDialog3.show();
            // Unlike the name, the notice is not shown until the server accepts it.
            final String text = data.getStringExtra("text");
            new EditGroupAction().setGroupID(groupId).setNotice(text).prepare(new BaseResponseHandler() {

                @Override
                protected void onFinish() {
                    getProgressDialog(GroupInfoFragment.this).dismiss();
                }

                @Override
                protected void onError(String message) {
                    showFailureToast();
                }

                @Override
                protected void onSuccess(JSONObject json) {
                    // 设置通知内容
                    if (TextUtils.isEmpty(text)) {
                        group.setNotice(null);
                        getAdapter(GroupInfoFragment.this).clearNotice();
                    } else {
                        group.setNotice(text);
                        getAdapter(GroupInfoFragment.this).updateNotice(text);
                        
                        SendMessageService.sendMessage(getActivity(), 
                                new TextParser(text), 
                                (short) 2, 
                                getGroupId(GroupInfoFragment.this));
                    }
                    // Saved after either branch, so clearing and setting the notice both reach the
                    // local record.
                    group.update();
                    
                    showSuccessToast();
                    
                    EventBus.getDefault().post(new OrderIdEvent(group.getGroupID()));
                }

                @Override
                protected void onEmpty() {
                    showFailureToast();
                }
                
            }).send();
        } else {
            // Codes not handled here, including REQUEST_EDIT_MEMBERS, go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * true pins this group's chat to the top of the shared list and false unpins it; onItemSwitch
     * calls it for switch id 13.
     */
    private void setGroupMute(boolean mute) {
        if (mute) {
            ChatListAdapter.getInstance().setChatTop((short) 2, groupId);
        } else {
            ChatListAdapter.getInstance().removeFromTop((short) 2, groupId);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderIdEvent event) {
        if (getActivity() == null) {
            return;
        }
        
        // 检测是否为当前群
        if (event.getOrderId() != group.getGroupID()) {
            return;
        }
        
        // 重新加载数据
        Group group = Group.find(event.getOrderId());
        if (group == null) {
            return;
        }
        
        // 检测群名称是否发生变化
        if (!TextUtils.equals(this.group.getName(), group.getName())) {
            adapter.updateGroupName(group.getName());
        }
        
        // 检测群公告是否发生变化
        if (!TextUtils.equals(this.group.getNotice(), group.getNotice())) {
            if (TextUtils.isEmpty(group.getNotice())) {
                adapter.clearNotice();
            } else {
                adapter.updateNotice(group.getNotice());
            }
        }
        
        // 检测群人数是否发生变化
        if (this.group.getMemberCount() != group.getMemberCount()) {
            adapter.updateMemberCount(getActivity(), group.getMemberCount());
        }
        
        // 检测群开关是否发生变化
        if (this.group.getAlert() != group.getAlert()) {
            // An alert value of 1 means enabled; any other value turns the switch off.
            adapter.setAlertEnabled(group.getAlert() == 1);
        }
        
        // Stored last, so the next event is compared against this state.
        this.group = group;
    }
    
    /**
     * 列表点击事件
     * @param view 触发视图
     * @param groupPosition 分组位置
     * @param position 条目位置
     */
    @Override
    public void onItemClick(View view,
            int groupPosition, int position) {
        if (getActivity() == null) {
            return;
        }
        
        // The adapter's item id, not the position, picks the action; ids without a branch do
        // nothing.
        int id = (int) adapter.getItemId(position);
        
        Bundle bundle = new Bundle();
        Intent intent = new Intent();

        if (id == 2) {
            // 头像
            ActivityLauncher.openAccountDetailFromGroup(getActivity(), 
                    group.getCreater(), 2, group.getGroupID());
        } else if (id == 3) {
            // 二维码
            bundle.putInt("type", 1);
            bundle.putLong("id", group.getGroupID());
            ActivityLauncher.launchActivity(getActivity(), QRCodeActivity.class, false, bundle);
        } else if (id == 4) {
            // 群公告
            editNotice();
        } else if (id == 5) {
            // 修改群名称，不是群主的话不让随便改
            if (group == null || group.getCreater() != AccountManager.getInstance().getAccount().getAccountID()) {
                return;
            }

            // 编辑群名称
            if (group.getName() != null) {
                bundle.putString("text", group.getName());
            }
            bundle.putString("hint", getString(R.string.Ne));
            
            intent.putExtras(bundle);
            intent.setClass(getActivity(), VerticalInputActivity.class);
            startActivityForResult(intent, REQUEST_EDIT_NAME);
        } else if (id == 6) {
            // 群设置
            bundle.putInt("mode", 4);
            bundle.putLong("groupID", group.getGroupID());

            intent.setClass(getActivity(), GroupEditActivity.class);
            intent.putExtras(bundle);
            // Started with REQUEST_EDIT_MEMBERS, which onActivityResult passes on to the base
            // class.
            startActivityForResult(intent, REQUEST_EDIT_MEMBERS);
        } else if (id == 8) {
            // 聊天背景
            bundle.putLong("sv", group.getGroupID());
            bundle.putShort("st", (short) 2);
            ActivityLauncher.launchActivity(getActivity(), ChatBackgroundSelectionActivity.class, 
                    false, bundle);
        } else if (id == 11) {
            // 聊天记录
            new ConfirmDialogFragment().setTitle(R.string.G1)
                    .setPositiveText(R.string.X2).setNegativeText(R.string.n2)
                    .setResultListener(new ClearHistoryListener()).showOnTopActivity();
        } else if (id == 12) {
            // 退出群
            GroupSettingFragmentExKt.quitGroup(this);
        }
    }

    @Override
    public void onItemLongClick(View view, int groupPosition, int position,
            int childPosition, int childId) {
    }
    
    @Override
    public boolean onBackKeyPressed(int keyCode) {
        // The key is consumed only when the viewer is showing; otherwise the base class handles
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mediaViewer != null && mediaViewer.isShowing()) {
            mediaViewer.dismiss();
            mediaViewer = null;
            return true;
        }
        
        return super.onBackKeyPressed(keyCode);
    }
    
    @Override
    public void onItemSwitch(int id, boolean checked) {
        // Switch ids: 9 is alerts (sent to the server), 10 is nickname display (local only), 13 is
        // pinning (shared list only); other ids are ignored.
        if (id == 9) {
            //通知
            new EditGroupAction().setGroupID(group.getGroupID()).setAlert(checked).prepare(new BaseResponseHandler() {
                
                @Override
                protected void onError(String message) {
                    showFailureToast();
                    // On failure the switch is set back to its previous state.
                    getAdapter(GroupInfoFragment.this).setAlertEnabled(!checked);
                }

                @Override
                protected void onEmpty() {
                    onError(null);
                }

                @Override
                protected void onSuccess(JSONObject json) {
                    // 保存群设置
                    group.setAlert((short) (checked ? 1 : 0));
                    group.update();
                    
                    NotificationCounter.getInstance().setChatDefinite((short) 2, 
                            group.getGroupID(), checked);

                    EventBus.getDefault().post(new OrderIdEvent(group.getGroupID()));
                }
                
            }).send();
        } else if (id == 10) {
            //显示昵称
            group.setShowName((short) (checked ? 1 : 0));
            group.update();
        } else if (id == 13) {
            // 置顶
            setGroupMute(checked);
        }
    }
    
    /**
     * 编辑群公告
     */
    private void editNotice() {
        // Only the creator can open the notice editor; for anyone else the tap does nothing.
        if (group != null && group.getCreater() == AccountManager.getInstance().getAccount().getAccountID()) {
            VerticalInputActivity.startForResult(this, REQUEST_EDIT_NOTICE, 
                    group.getNotice(), null,
                    0, 1000, true, false);
        }
    }

    private void showConfirmDialog() {
        new ConfirmDialogFragment().setTitle(getString(R.string.o3))
                .setPositiveText(R.string.U2).setNegativeVisible(false)
                .showOnTopActivity();
    }

    /**
     * 清空聊天记录
     *
     */
    private class ClearHistoryListener implements ConfirmDialogFragment.ResultCallback {
        @Override
        public void onResult(int resultID) {
            // Only resultID 0 clears the history; any other result leaves it untouched.
            if (resultID == 0) {
                Message.deleteMessages((short) 2, getGroupId(GroupInfoFragment.this));

                // Makes finish report cleaned=true to the calling activity.
                dataChanged = true;
                // 最后一条显示的消息
                Chat chat = Chat.getChat((short) 2, getGroupId(GroupInfoFragment.this));
                // The chat's last-message preview is blanked both in storage and in the shared
                // list adapter, so the conversation list shows it empty.
                chat.setLastMessage("");
                chat.update();

                ChatListAdapter.getInstance().updateLastMessage(
                        (short) 2, getGroupId(GroupInfoFragment.this), "");
            }
        }
    }

    /**
     * Package-level static accessors let the anonymous handlers and other code in the package
     * reach these private fields.
     */
    static GroupMemberAdapter getAdapter(GroupInfoFragment fragment) {
        return fragment.adapter;
    }

    static long getGroupId(GroupInfoFragment fragment) {
        return fragment.groupId;
    }

    static ProgressTextDialog getProgressDialog(GroupInfoFragment fragment) {
        return fragment.progressDialog3;
    }

    static void setDataChanged(GroupInfoFragment fragment, boolean fileChanged) {
        fragment.dataChanged = fileChanged;
    }

}
