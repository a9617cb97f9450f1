/*
 * Shows posts in a TabHost of PostListFragment tabs, plus a pop-up menu for followed topics, the
 * user's own posts, composing and messages. onCreateView reads an optional topic id and name. When
 * both are set, the tab strip is hidden and only the newest-posts tab is added; otherwise the tabs
 * are hot, new and rank, in that order. Every tab fragment is kept in fragments so that refresh
 * and some activity results reach all of them, while newFragment is held separately to receive
 * compose results. Share and compose requests from the tabs arrive through the listener interfaces
 * this class implements.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.solranor.im.R;
import com.solranor.im.activities.ComposeTopicPostActivity;
import com.solranor.im.activities.FavouriteTopicListActivity;
import com.solranor.im.activities.MessageListActivity;
import com.solranor.im.activities.PersonalPostActivity;
import com.solranor.im.components.UnreadSign;
import com.solranor.im.components.VoteListTab;
import com.solranor.im.listener.PostEventListener;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.NoticeInfo;
import com.solranor.im.model.ShareInfo;
import com.solranor.im.helper.MessageHandler;
import com.solranor.im.helper.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends BaseFragment implements OnClickListener,
		OnTabChangeListener, PostEventListener, TopicEventListener {
	public static final String tabNewTag = "topic_tab_new";
	public static final String tabHotTag = "topic_tab_hot";
	public static final String tabRankTag = "topic_tab_rank";

	private TabHost tabHost;

	private List<PostListFragment> fragments;

	private UnreadSign unreadSign;

	private View menuView;

	/**
	 * Zero together with a null name means no single topic is being shown.
	 */
	private int topicId = 0;
	private String topicName = null;

	private PostListFragment newFragment;

	private static final int COMPOSE_REQUEST_CODE = 100;

	/**
	 * The share target picked in showTopic, read back when the selection result with request code
	 * 1 arrives.
	 */
	private ShareInfo selectedTarget;

	/**
	 * Appends each created tab to fragments, creating the list if needed, and registers this
	 * fragment as the tab's post listener.
	 */
	private PostListFragment createTabFragment(int tabType) {
		if (fragments == null)
			fragments = new ArrayList<PostListFragment>();

		PostListFragment f = new PostListFragment();
		f.setTopicArgs(tabType, this.topicId, topicName, 0);
		f.setContext(getActivity());
		f.setTopicListener((PostEventListener) this);
		fragments.add(f);
		return f;
	}
	private View createTabIndicator(int drawable) {
		VoteListTab tab = new VoteListTab(getActivity(), null);
		tab.setIcon(drawable); 
		return tab;
	}

	protected TabHost.TabSpec createTabSpec(TabHost tabHost, String tag,int drawable) {
		View v = createTabIndicator(drawable);
		return tabHost.newTabSpec(tag).setIndicator(v);
	}

	/**
	 * Index 1 is the new tab in the three-tab layout, where hot sits at index 0.
	 */
	@Override
	public void selectNewTab() {
		tabHost.setCurrentTab(1);
	}

	@Override
	public void showTopic(int topic, ShareInfo topicShare, int topicType) {
		this.selectedTarget = topicShare;
		topicShare.share(getActivity(), topic, topicType);
	}

	/**
	 * The result comes back to onActivityResult under COMPOSE_REQUEST_CODE.
	 */
	@Override
	public void composeTopicPost(int topicId, String name) {
		Bundle b = new Bundle();
		b.putInt("topic_id", topicId);
		b.putString("topic_name", name);
		Intent postIntent = new Intent();
		postIntent.putExtras(b);
		postIntent.setClass(getActivity(), ComposeTopicPostActivity.class);
		startActivityForResult(postIntent, COMPOSE_REQUEST_CODE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.topic_list_layout, container, false);
		Bundle b = getArguments();
		if (b != null) {
			topicId = b.getInt("topic_id");
			topicName = b.getString("topic_name");
		}
		// Reset on each view creation so that fragments holds only the tabs created below.
		fragments = new ArrayList<PostListFragment>();
		// Created first in every case but added between the hot and rank tabs, so its tab index is
		// 0 in topic mode and 1 otherwise.
		newFragment = createTabFragment(1);
		tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
		tabHost.setup();
		// Topic mode needs both a nonzero id and a name; for example, id 7 with a null name still
		// gets all three tabs.
		boolean toping = topicId != 0 && topicName != null;
		if (toping) {
			v.findViewById(android.R.id.tabs).setVisibility(View.GONE);
		}
		if (!toping) {
			PostListFragment hotTab = createTabFragment(3);
			// Only the hot tab gets this fragment as its load callback.
			hotTab.setLoadCallback((TopicEventListener) this);
			TabHost.TabSpec hotSpec = createTabSpec(tabHost, tabHotTag,R.drawable.tab_post_hot_bg);
			tabHost.addTab(hotSpec.setContent(hotTab));
		}
		TabHost.TabSpec newSpec = createTabSpec(tabHost, tabNewTag,R.drawable.tab_post_new_bg);
		tabHost.addTab(newSpec.setContent(newFragment));

		if (!toping) {
			PostListFragment rankFragment =  createTabFragment(2);
			TabHost.TabSpec rankSpec = createTabSpec(tabHost, tabRankTag,R.drawable.tab_post_rank_bg);
			tabHost.addTab(rankSpec.setContent(rankFragment));
		}
		// Starts on the first tab, which is hot normally and new in topic mode. The listener is
		// attached afterwards, so this initial selection does not reach onTabChanged.
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);
		this.menuView = v.findViewById(R.id.topic_menu);
		unreadSign = (UnreadSign) v.findViewById(R.id.post_msg_unread);
		View topicFollowView = v.findViewById(R.id.topic_menu_follow);
		View topicHistoryView = v.findViewById(R.id.topic_menu_history);
		View topicPublishView = v.findViewById(R.id.topic_menu_publish);
		View topicMessageView = v.findViewById(R.id.topic_menu_message);
		View emptyView = v.findViewById(R.id.empty);

		emptyView.setOnClickListener(this);
		topicFollowView.setOnClickListener(this);
		topicHistoryView.setOnClickListener(this);
		topicPublishView.setOnClickListener(this);
		topicMessageView.setOnClickListener(this);
		return v;
	}

	/**
	 * Reloads every tab's list.
	 */
	private void refresh() {
		for (PostListFragment f : fragments) {
			f.reloadPosts();
		}
	}

	public void setUnreadData(NoticeInfo info) {
		this.unreadSign.setData(info);
	}

	/**
	 * Any tab switch closes the pop-up menu.
	 */
	@Override
	public void onTabChanged(String id) {
		hideMenu();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				refresh();
			} else if (requestCode == 1) {
				long targetId = data.getExtras().getLong("selected");
				boolean group = data.getExtras().getBoolean("group");
				// 2 for a group target, 1 otherwise
				short to = (short) (group ? 2 : 1);
				// Without a target from showTopic the selection is dropped; otherwise the shared
				// content is sent through MessageHandler with the constant 5 to the chosen id, and
				// every tab reloads.
				if (this.selectedTarget != null) {
					MessageHandler.sendMessage(getActivity(), 5,
							this.selectedTarget.getContent(), to, targetId);
					refresh();
				}
			} else if (requestCode == COMPOSE_REQUEST_CODE) {
				// Switches to the new tab before forwarding, so the tab that receives the compose
				// result is the one shown.
				tabHost.setCurrentTab(1);
				newFragment.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == 101) {
				// Request code 101 goes to every tab, unlike the compose result, which only the
				// new tab receives.
				for (PostListFragment f : fragments) {
					f.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	public void hideMenu() {
		if (isMenuShown()) {
			this.menuView.setVisibility(View.GONE);
		}
	}

	public void showMenu() {
		if (!isMenuShown()) {
			this.menuView.setVisibility(View.VISIBLE);
		}
	}

	public boolean isMenuShown() {
		return this.menuView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topic_menu_follow:
			hideMenu();
			ActivityLauncher.start(getActivity(),
					FavouriteTopicListActivity.class, false);
			break;
		case R.id.topic_menu_history:
			// The account id comes from AccountManager, which must already hold an account when
			// this item is tapped.
			Bundle b = new Bundle();
			b.putLong("accountID", AccountManager.getInstance().getAccount()
					.getAccountID());
			ActivityLauncher.start(getActivity(),
					PersonalPostActivity.class, false, b);
			hideMenu();
			break;
		case R.id.topic_menu_publish:
			hideMenu();
			composeTopicPost(this.topicId, this.topicName);
			break;
		case R.id.topic_menu_message:
			hideMenu();
			Bundle b2 = new Bundle();
			b2.putInt("list_type", 1);
			ActivityLauncher.start(getActivity(),
					MessageListActivity.class, false, b2);
			break;
		// Taps on the empty area only close the menu.
		case R.id.empty:
			hideMenu();
			break;
		}
	}
}
