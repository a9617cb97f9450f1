/*
 * Builds the profile tab: a menu list whose first row is a header with two count rows, plus
 * toolbar badges for the notification center and the version check. Friend and group counts are
 * computed on a background executor, posted back to the list's thread and stored in the adapter.
 * Each count is then either bound straight into the visible header or applied by rebinding row 0.
 * EventBus events, resuming and becoming visible trigger the matching refreshes, and a pre-draw
 * listener stretches the header rows to fill the list. Menu taps dispatch on the item id, and
 * several targets first pass through a teenager-mode check.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.ActionLogAction;
import com.solranor.im.activities.AccountDetailActivity;
import com.solranor.im.activities.FavouriteActivity;
import com.solranor.im.activities.NoteBookActivity;
import com.solranor.im.activities.RecentVisitorActivity;
import com.solranor.im.activities.VoteListActivity;
import com.solranor.im.adapters.ProfileMenuAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.events.AccountEvent;
import com.solranor.im.events.LogoutEvent;
import com.solranor.im.events.NicknameEvent;
import com.solranor.im.events.OrderIdEvent;
import com.solranor.im.events.PositionEvent;
import com.solranor.im.events.RoomEvent;
import com.solranor.im.events.TargetIdEvent;
import com.solranor.im.events.TextEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.Account;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.Friend;
import com.solranor.im.model.Group;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.manager.ExecutorManager;
import com.solranor.im.mvp.member.MemberHomeFragment;
import com.solranor.im.mvp.notification.NotificationFragment;
import com.solranor.im.parser.BaseItem;
import com.solranor.im.parser.ListItem;
import com.solranor.im.parser.NotificationValue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseToolbarFragment<Lifecycle> implements OnItemClickListener, ViewTreeObserver.OnPreDrawListener {
	
	private Account account;
	private ProfileMenuAdapter adapter;
	private BaseListView listView;

	@Override
	public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getActivity() == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.r2, container, false);

		listView = view.findViewById(R.id.M2);
		listView.setOnItemClickListener(this);
		
		// finish() does not return from this method, so the code below still runs with a null
		// account when there is no signed-in account; the menu stays empty until refreshAll
		// finds one.
		account = AccountManager.getInstance().getAccount();
		if (account == null) {
			finish();
		}

		// The adapter exists before refreshFriendEntry stores the friend badge in it. The list has
		// no adapter yet at that call, so no holder is found and the value is only kept for the
		// first bind.
		adapter = new ProfileMenuAdapter(this);
		refreshFriendEntry();
		noop();
		refreshNotificationEntry();
		listView.setAdapter(adapter);
		refreshVersionEntry();
		setRightIcon(R.drawable.R2);
		setLeftIcon(R.drawable.p3);
		
		return view;
	}
	
	@Override
	protected void closeScreen() {
		startFragment(NotificationFragment.class, null);
		new ActionLogAction().setFunction("notifications").send();
	}
	
	@Override
	protected void onRightButtonClick() {
		openFragment(MainMenuFragment.class, null, true, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate so events arrive from the start; onViewCreated registers again
		// after a view recreation has unregistered it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Registration happens in onCreate and again in onViewCreated when the view is recreated
		// on the same instance. The check keeps a second unregister from throwing.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Pairs with the addOnPreDrawListener call in onViewCreated.
		listView.getRecyclerView().getViewTreeObserver().removeOnPreDrawListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RoomEvent event) {
		refreshFriendCount();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible reloads the account and both badges; the progress state is refreshed
		// whether the fragment is shown or hidden.
		if (!hidden) {
			refreshAll();
		}
		refreshProgressState();
	}

	@Override
	public void onItemClick(View view, int position, final int index) {
		if (getActivity() == null) {
			return;
		}
		// index picks the adapter item, while position is passed on to handleMenuClick, which
		// switches on the values 87, 88 and 89.
		BaseItem item = adapter.getItem(index);
		if (item.getType() == 3) {
			return;
		}
		switch ((int) item.getId()) {
			case 0:
				handleMenuClick(position);
				return;
			case 1:
				// When gotoTeenagerIfNeeded returns true the tap does nothing further; ids 1, 2, 6
				// and 7 all check this first.
				if (ZugaIM.getInstance().gotoTeenagerIfNeeded(this)) {
					return;
				}
				startFragment(MemberHomeFragment.class, null);
				return;
			case 2:
				if (ZugaIM.getInstance().gotoTeenagerIfNeeded(this)) {
					return;
				}
				// Clearing the stored visitors and posting LogoutEvent makes this fragment's own
				// LogoutEvent handler reload the visitor previews from the now cleared store.
				PropertyStore.clearVisitor();
				EventBus.getDefault().post(new LogoutEvent());
				ActivityLauncher.start(getActivity(), RecentVisitorActivity.class, false);
				return;
			case 3:
				ActivityLauncher.start(getActivity(), NoteBookActivity.class, false);
				new ActionLogAction().setFunction("notebook").send();
				return;
			case 4:
				startFragment(ProfileQrFragment.class, null);
				return;
			case 5:
				ActivityLauncher.start(getActivity(), FavouriteActivity.class, false);
				new ActionLogAction().setFunction("favorite").send();
				return;
			case 6:
				if (ZugaIM.getInstance().gotoTeenagerIfNeeded(this)) {
					return;
				}
				startFragment(LinkEntryFragment.class, null);
				return;
			case 7:
				if (ZugaIM.getInstance().gotoTeenagerIfNeeded(this)) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("list_type", 0);
				ActivityLauncher.start(getActivity(), VoteListActivity.class, false, bundle);
			default:
		}
	}

	@Override
	public void onItemLongClick(View view, int position, int index, int x, int y) {
	}

	// Stretches the two header rows so that together they fill the list height.
	@Override
	public boolean onPreDraw() {
		// Only the header holder at position 0 is stretched; if it is not bound, nothing changes
		// and drawing proceeds.
		RecyclerView.ViewHolder viewHolder = listView.getRecyclerView().findViewHolderForAdapterPosition(0);
		if (viewHolder instanceof ProfileMenuAdapter.ProfileHolder) {
			ProfileMenuAdapter.ProfileHolder holder = (ProfileMenuAdapter.ProfileHolder)viewHolder;
			List<View> weightViews = new ArrayList<>();
			weightViews.add(holder.rowAView);
			weightViews.add(holder.rowBView);

			int measuredHeight = 0;
			for (View v: weightViews) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
				measuredHeight += v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			}

			// Stretching happens only when the two rows with their margins are shorter than the
			// list. The height is split evenly after adding back one top margin: with a 1000 px
			// list and a 20 px top margin on the second row, avg = (1000 + 20) / 2 - 20 = 490.
			if (measuredHeight < listView.getMeasuredHeight()) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)holder.rowBView.getLayoutParams();
				int avg = (listView.getMeasuredHeight() + lp.topMargin) / weightViews.size() - lp.topMargin;
				for (View view : weightViews) {
					// Changes one row per pass and returns false to cancel this draw. The layout
					// request leads to another pre-draw that handles the next row, and once both
					// rows are at avg the draw goes ahead.
					if (view.getLayoutParams().height != avg) {
						view.getLayoutParams().height = avg;
						View title = view.findViewById(R.id.y);
						LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams)title.getLayoutParams();
						// Weight 1 lets the title take up the extra height inside the row.
						titleLp.weight = 1f;
						title.requestLayout();
						view.requestLayout();
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAll();
		refreshProgressState();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		refreshProgressState();
		// Loads the visitor previews and starts both background counts, then installs the pre-draw
		// listener that sizes the header.
		loadFriendBriefs();
		refreshFriendCount();
		refreshGroupCount();
		listView.getRecyclerView().getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TargetIdEvent event) {
		refreshFriendCount();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OrderIdEvent event) {
		refreshGroupCount();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AccountEvent event) {
		refreshAll();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NicknameEvent event) {
		refreshVersionEntry();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LogoutEvent event) {
		loadFriendBriefs();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TextEvent event) {
		if ("nav_friend".equals(event.getText())) {
			// refreshFriendEntry returns true only when the header is not bound, so only then is
			// row 0 rebound to pick up the stored badge.
			if (refreshFriendEntry())
				adapter.notifyItemChanged(0);
		} else if ("notification_center".equals(event.getText())) {
			refreshNotificationEntry();
		} else if ("check_version".equals(event.getText())) {
			refreshVersionEntry();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PositionEvent event) {
		noop();
	}

	private void handleMenuClick(int position) {
		// Codes 88 and 89 open the friend and group lists, with a teenager check only for groups;
		// 87 opens the account detail for the current account id.
		switch (position) {
			case 88:
				startFragment(FriendListFragment.class, null);
				return;
			case 89:
				if (ZugaIM.getInstance().gotoTeenagerIfNeeded(this)) {
					return;
				}
				startFragment(GroupSelectFragment.class, null);
				return;
			case 87:
				Bundle data = new Bundle();
				data.putLong("accountID", account.getAccountID());
				ActivityLauncher.start(getActivity(), AccountDetailActivity.class, false, data);
			default:
		}
	}

	private void updateFriendCount(int n) {
		// Runs later on the list's thread, so the fragment may no longer be added; the count is
		// dropped in that case.
		if (!isAdded()) {
			return;
		}
		// The count is stored first so a later rebind of row 0 also shows it. A bound header is
		// updated in place; otherwise row 0 is rebound.
		adapter.setLevelA(n);
		RecyclerView.ViewHolder viewHolder = listView.getRecyclerView().findViewHolderForAdapterPosition(0);
		if (viewHolder instanceof ProfileMenuAdapter.ProfileHolder) {
			adapter.bindLevel(((ProfileMenuAdapter.ProfileHolder)viewHolder).rowAView, n);
		} else {
			adapter.notifyItemChanged(0);
		}
	}

	private void countFriends() {
		// Runs on the executor. Blocked accounts are subtracted, so 10 friends with 2 blocked
		// gives 8; a null list gives 0.
		int n = 0;
		List<Friend> friends = Friend.getList();
		if (friends != null) {
			n = friends.size();
			for (Friend friend : friends) {
				if (Blocks.checkBlocked(friend.getAccountID())) {
					--n;
				}
			}
		}
		final int count = n;
		// The result is posted to the list's thread because updateFriendCount touches the adapter
		// and views.
		listView.post(() -> updateFriendCount(count));
	}

	private void updateGroupCount(int n) {
		if (!isAdded()) {
			return;
		}
		adapter.setLevelB(n);
		RecyclerView.ViewHolder viewHolder = listView.getRecyclerView().findViewHolderForAdapterPosition(0);
		if (viewHolder instanceof ProfileMenuAdapter.ProfileHolder) {
			adapter.bindLevel(((ProfileMenuAdapter.ProfileHolder)viewHolder).rowBView, n);
		} else {
			adapter.notifyItemChanged(0);
		}
	}

	private void countGroups() {
		int n = 0;
		Account current = AccountManager.getInstance().getAccount();
		// Without a signed-in account nothing is posted and the group row keeps its old count.
		if (current == null) {
			return;
		}
		List<Group> groups = Group.getList();
		if (groups != null) {
			for (Group group : groups) {
				// Counts only groups that contain the current account, so 5 groups with membership
				// in 3 gives 3.
				if (group.hasMember(current.getAccountID())) {
					++n;
				}
			}
		}
		final int count = n;
		listView.post(() -> updateGroupCount(count));
	}

	private void refreshFriendCount() {
		ExecutorManager.getExecutor().submit(this::countFriends);
	}

	private void refreshGroupCount() {
		ExecutorManager.getExecutor().submit(this::countGroups);
	}

	private void refreshAll() {
		// Re-reading the account here fills the field after createContentView found none. This
		// runs on resume, on becoming visible and on every AccountEvent.
		account = AccountManager.getInstance().getAccount();
		adapter.loadAccount();
		refreshVersionEntry();
		refreshNotificationEntry();
	}

	private void loadFriendBriefs() {
		List<AccountBriefParser> briefs = PropertyStore.getVisitors(3);
		// Item id 2 is the visitor entry, the same id whose tap opens the recent visitor screen.
		// If the adapter has no such item, nothing is changed.
		int pos = adapter.indexOfId(2L);
		ListItem item = adapter.getItem(pos);
		if (item == null) {
			return;
		}
		// The item's tag becomes a list of visitor profiles, empty when the store returns null,
		// and the row is rebound to show it.
		List list = new ArrayList<>();
		if (briefs != null) {
			for (AccountBriefParser parser : briefs) {
				list.add(parser.getProfile());
			}
		}
		item.setTag(list);
		adapter.notifyItemChanged(pos);
	}

	private void refreshNotificationEntry() {
		// The left badge shows the notification center summary; the right badge, set in
		// refreshVersionEntry, shows the version check summary.
		setLeftBadgeCount(NotificationCounter.getInstance().getTagSummary("notification_center"));
	}

	private void noop() {
	}

	private boolean refreshFriendEntry() {
		NotificationValue value = NotificationCounter.getInstance().getTagSummary("nav_friend");
		// The value is stored in the adapter for later binds and is bound directly into a visible
		// header row.
		adapter.setRowA(value);
		RecyclerView.ViewHolder viewHolder = listView.getRecyclerView().findViewHolderForAdapterPosition(0);
		if (viewHolder instanceof ProfileMenuAdapter.ProfileHolder) {
			View view = ((ProfileMenuAdapter.ProfileHolder)viewHolder).rowAView;
			adapter.bindBadge(view, value);
			return false;
		}
		return true;
	}

	private void refreshVersionEntry() {
		setRightBadgeCount(NotificationCounter.getInstance().getTagSummary("check_version"));
	}

}
