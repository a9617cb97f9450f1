/*
 * Shows the recent-conversation list through the shared ChatListAdapter singleton, with a toolbar
 * whose left icon opens a dropdown menu and whose right icon opens the friend screen. Tapping a
 * row opens a chat activity with a sessionValue/sessionType bundle, or the scanned-result screen
 * for a login-reminder row. Child taps on a row either toggle that chat's notification alert or
 * delete the chat. An alert toggle goes through HttpRequestManager; on a JSON response it updates
 * the local Group or ChatMute record and the NotificationCounter, then posts an EventBus event so
 * other screens refresh. EventBus text and network events keep the friend badge, unread counts and
 * footer in step, and onResume refreshes them all.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.OnItemChildClickListener;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.ChatMuteAction;
import com.solranor.im.actions.EditGroupAction;
import com.solranor.im.activities.ActivityLauncherTarget;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.activities.FriendActivity;
import com.solranor.im.activities.ScannedResultActivity;
import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.events.NetworkChangedEvent;
import com.solranor.im.events.OrderIdEvent;
import com.solranor.im.events.SwitchEvent;
import com.solranor.im.events.TextEvent;
import com.solranor.im.helper.NetworkStatus;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.ChatMute;
import com.solranor.im.model.Group;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.group.CreateGroupFragment;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.search.SearchTabsFragment;
import com.solranor.im.parser.ConversationItem;
import com.solranor.im.providers.DropdownMenu;
import com.solranor.im.utils.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ConversationListFragment extends BaseToolbarFragment<Lifecycle> 
    implements OnItemClickListener, DropdownMenu.ItemSelectListener, OnItemChildClickListener {
    
    /** 列表适配器 */
    private ChatListAdapter adapter;
    /** 下拉菜单 */
    private DropdownMenu popupMenu;
    
    /**
     * Menu ids are handed to DropdownMenu.addItem and come back in onItemSelected. Only their
     * distinctness matters, since setupPopupMenu adds the items in a different order from these
     * values.
     */
    private static final int MENU_FRIENDS = 0;
    
    private static final int MENU_GROUPS = 1;
    
    private static final int MENU_ACTIVITY = 2;
    
    private static final int MENU_CREATE_GROUP = 3;
    
    @Override
    public View createContentView(final LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // attachToRoot is false because the view is returned to the caller rather than added to
        // group here.
        View root = inflater.inflate(R.layout.r2, group, false);
        
        // 初始化列表视图
        BaseListView listView = (BaseListView) root.findViewById(R.id.M2);
        listView.setShowEndDivider(true);
        listView.setOnItemClickListener(this);
        // Zero change and move durations make unread refreshes and reorders of rows show at once
        // instead of animating.
        listView.getRecyclerView().getItemAnimator().setChangeDuration(0L);
        listView.getRecyclerView().getItemAnimator().setMoveDuration(0L);
        // The list is as wide as its rows (the refresh layout wraps it), so a change of its rows
        // measures it again.
        listView.getRecyclerView().setHasFixedSize(false);
        listView.setScrollbarEnable(false);
        listView.getRecyclerView().addItemDecoration(
                new ListSpacingDecoration(0, ResourceUtils.getDimen(R.dimen.F)));
        
        // 初始化列表适配器
        this.adapter = ChatListAdapter.getInstance();
        this.adapter.attachListView(listView);
        this.adapter.setListener(this);
        
        // 下拉菜单
        setupPopupMenu();
        
        // setupPopupMenu runs before this point, so popupMenu is already built when it is handed
        // to setLeftListener below.
        listView.setAdapter(adapter);
        
        setRightIcon(R.drawable.x);
        setLeftIcon(R.drawable.o);
        // The dropdown menu object itself acts as the left button's listener, so tapping the left
        // icon opens the menu.
        setLeftListener(popupMenu);
        
        return root;
    }
    
    /**
     * Left empty, so no close action happens for this screen.
     */
    @Override
    protected void closeScreen() {
    }
    
    @Override
    protected void onRightButtonClick() {
        // getActivity is null once the fragment is detached, and there would be no context to
        // launch from.
        if (getActivity() == null) {
            return;
        }
        
        ActivityLauncher.launchActivity(getActivity(), FriendActivity.class, false);
    }
    
    // 关闭帐号列表并打开所选帐号的会话
    private void openChatSession(SelectAccountFragment fragment, SelectAccountFragment.AccountType type, long value) {
        fragment.finish();
        if (getActivity() == null) {
            return;
        }
        
        Bundle bundle = new Bundle();
        
        bundle.putLong("sessionValue", value);
        bundle.putShort("sessionType", (short) 1);
        
        ActivityLauncher.launchActivity(getActivity(), ChatActivity.class, false, bundle);
    }
    
    @Override
    public boolean onItemChildClick(View view, int position) {
        // A stale position can yield null; true is still returned so the click counts as handled.
        final ConversationItem item = adapter.getItem(position);
        if (item == null) {
            return true;
        }
        
        if (view.getId() == R.id.N5) {
            // 通知
            final boolean selected = view.isSelected();
            // Session type 2 is a group and 1 a single account, the same codes passed to
            // NotificationCounter below. Rows of any other type do nothing.
            if (item.getSessionType() == 2) {
                // 群组
                showLoading();
                
                final EditGroupAction action = new EditGroupAction()
                        .setGroupID(item.getSessionId()).setAlert(!selected);
                
                // attachToFragment binds the request to this fragment. onFinish closes the dialog
                // opened by showLoading, and onJson handles a JSON response.
                HttpRequestManager.getInstance().attachToFragment(this, action, new HttpRequestManager.JsonCallback() {

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        // With no local group record, the local alert, the counter and the event
                        // are all skipped.
                        Group group = Group.find(item.getSessionId());
                        if (group == null) {
                            return;
                        }
                        
                        // 保存群设置
                        group.setAlert((short) (selected ? 0 : 1));
                        group.update();
                        
                        NotificationCounter.getInstance().setChatDefinite(
                                (short) 2, item.getSessionId(), !selected);
                        
                        // GroupInfoFragment.onEvent listens for this event and reloads that
                        // group's details when it arrives.
                        EventBus.getDefault().post(new OrderIdEvent(group.getGroupID()));
                    }
                    
                });
            } else if (item.getSessionType() == 1) {
                showLoading();
                
                HttpRequestManager.getInstance().attachToFragment(this, 
                        new ChatMuteAction().setMuteForAccount(selected, item.getSessionId()), new HttpRequestManager.JsonCallback() {

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        // A ChatMute row keyed by account id marks the account muted. replace
                        // stores it when the alert was on, delete removes it otherwise, and the
                        // SwitchEvent carries the new alert state (false when muted).
                        ChatMute mute = new ChatMute().setAccountID(item.getSessionId());
                        if (selected) {
                            mute.replace();
                            EventBus.getDefault().post(new SwitchEvent(item.getSessionId(), false));
                        } else {
                            mute.delete();
                            EventBus.getDefault().post(new SwitchEvent(item.getSessionId(), true));
                        }
                        NotificationCounter.getInstance().setChatDefinite((short) 1, 
                                item.getSessionId(), !selected);
                    }
                    
                });
            }
        } else if (view.getId() == R.id.L5) {
            // 删除对话
            adapter.deleteChat((short) item.getSessionType(), item.getSessionId());
        }
        // Returns true for every child view, including ids not handled above.
        return true;
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextEvent event) {
        String text = event.getText();
        // The friend-tag text updates the left badge and a chat's tag that chat's row. Any other
        // TextEvent is ignored.
        if (text.equals("nav_friend")) {
            setLeftBadgeCount(NotificationCounter.getInstance().getTagSummary(text));
        } else if (text.startsWith("chat_")) {
            // The whole tag text, including its "chat_" prefix, is passed to the adapter to
            // identify the row.
            adapter.refreshUnread(text);
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
        // onHiddenChanged, onResume and onViewCreated all call refreshProgressState, so the
        // progress state is rechecked whenever the tab is shown or hidden.
        refreshProgressState();
    }
    
    @Override
    public void onItemClick(View view, final int groupPosition, int position) {
        ConversationItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Item type 0 is a conversation and 1 a login reminder; rows of any other type do nothing.
        if (item.getItemType() == 0) {
            long sessionValue = item.getSessionId();
            short sessionType = (short) item.getSessionType();
            
            // 青少年模式下群会话由青少年模式处理
            if (sessionType == 2 && ZugaIM.getInstance().gotoTeenagerIfNeeded(this)) {
                return;
            }
            
            Bundle bundle = new Bundle();
            bundle.putLong("sessionValue", sessionValue);
            // These keys match the bundle built in openChatSession, so both paths open
            // ChatActivity the same way.
            bundle.putShort("sessionType", sessionType);
            
            ActivityLauncher.launchActivity(getActivity(), ChatActivity.class, false, bundle);
        } else if (item.getItemType() == 1) {
            // 登录提醒
            Bundle bundle = new Bundle();
            // The type 2 plus login=true pair opens ScannedResultActivity for the login-reminder
            // row.
            bundle.putInt("type", 2);
            bundle.putBoolean("login", true);
            ActivityLauncher.launchActivity(getActivity(), ScannedResultActivity.class, false, bundle);
        }
    }
    
    @Override
    public void onItemLongClick(View view, int groupPosition, int position, int childPosition, int childId) {
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // 处理角标显示
        setLeftBadgeCount(NotificationCounter.getInstance().getTagSummary("nav_friend"));
        
        // 刷新最近联系
        ChatListAdapter.getInstance().refreshList();
        
        // 更新网络连接状态
        NetworkStatus.checkNetworkType(ZugaIM.getInstance());
        
        refreshProgressState();
    }
    
    @Override
    public void onItemSelected(int id) {
        // Ids match those registered in setupPopupMenu; an id not listed here is ignored.
        switch (id) {
        case MENU_ACTIVITY:
            startFragment(ActivityLauncherTarget.class, null);
            break;
        case MENU_CREATE_GROUP:
            {
                Bundle bundle = new Bundle();
                // The picker is set up with three false flags, and its single-select callback
                // opens the chosen account's chat.
                SelectAccountFragment.putPickerArgs(bundle, false, false, false);
                final SelectAccountFragment fragment = startFragment(SelectAccountFragment.class, bundle);
                // The lambda captures the picker so openChatSession can finish it after a pick.
                fragment.setSingleSelectListener((type, value) -> openChatSession(fragment, type, value));
            }
            
            break;
        case MENU_GROUPS:
            // 发起群聊
            startFragment(CreateGroupFragment.class, null);
            break;
        case MENU_FRIENDS:
            // 搜索
            startFragment(SearchTabsFragment.class, null);
            break;
        }
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        refreshProgressState();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkChangedEvent event) {
        // The new network state from the event decides whether the list footer is shown.
        updateFooterVisibility(event.getState());
    }
    
    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }
    
    private void setupPopupMenu() {
        this.popupMenu = new DropdownMenu(getActivity(), 0);
        
        // Items appear in the order they are added (friends, groups, create-group, activity),
        // independent of their id values.
        this.popupMenu.addItem(R.drawable.h2, R.string.d, MENU_FRIENDS);
        this.popupMenu.addItem(R.drawable.j2, R.string.g, MENU_GROUPS);
        this.popupMenu.addItem(R.drawable.e2, R.string.h, MENU_CREATE_GROUP);
        this.popupMenu.addItem(R.drawable.q2, R.string.vb, MENU_ACTIVITY);
        this.popupMenu.setListener(this);
    }
}
