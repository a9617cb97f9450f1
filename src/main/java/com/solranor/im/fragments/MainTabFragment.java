package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.ActionLogAction;
import com.solranor.im.actions.ApiRequest;
import com.solranor.im.components.MainTab;
import com.solranor.im.events.TextEvent;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.moment.compose.MomentComposeFragment;
import com.solranor.im.mvp.timeline.TimelineFragment2;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the four main tabs as child fragments in android.R.id.tabcontent, each keyed by its tab
 * string. "tab_publish" opens the composer instead of switching tabs.
 */
public class MainTabFragment extends BaseMediaFragment<Lifecycle> implements MainTab.TabChangeListener {
    private static final String TAB_STATE_KEY = "current_tab";
    /**
     * The header offset is the status bar height plus 44dp, computed once when the fragment
     * instance is constructed.
     */
    private final int headerOffset = getStatusBarHeight() + DensityUtils.dpToPx(ZugaIM.getInstance(), 44.0F);
    private String currentTab;
    private ConversationListFragment chatFragment;
    private HomeListFragment squareFragment;
    private TimelineFragment2 timelineFragment;
    private MeFragment mineFragment;
    private MainTab tabBar;

    /**
     * Badge keys in NotificationCounter differ from the tab bar keys: "tab_timeline" maps to
     * "tab_time_line" and "tab_mine" maps to "tab_personal".
     */
    private void refreshTabBadges() {
        NotificationValue tagSummary = NotificationCounter.getInstance().getTagSummary("tab_timeline");
        this.tabBar.setTabUnread("tab_time_line", tagSummary);
        NotificationValue tagSummary2 = NotificationCounter.getInstance().getTagSummary("tab_chat");
        this.tabBar.setTabUnread("tab_chat", tagSummary2);
        NotificationValue tagSummary3 = NotificationCounter.getInstance().getTagSummary("tab_square");
        this.tabBar.setTabUnread("tab_square", tagSummary3);
        NotificationValue tagSummary4 = NotificationCounter.getInstance().getTagSummary("tab_mine");
        this.tabBar.setTabUnread("tab_personal", tagSummary4);
        return;
    }

    /**
     * Adds the chosen tab's fragment on first use only, shows it, and hides the other three in a
     * single transaction, so tabs keep their state between switches.
     */
    private void switchTab(String tab) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        childFragmentManager.executePendingTransactions();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // currentTab is set before the switch, so an unknown tab string is still recorded even
        // though no fragment is shown for it.
        this.currentTab = tab;
        ApiRequest function;
        switch (tab) {
            case "tab_personal":
                // Checking both the tag lookup and isAdded() keeps a fragment from being added
                // twice, for example after state restore, where it already exists under its tag.
                if (childFragmentManager.findFragmentByTag("tab_personal") == null && !this.mineFragment.isAdded()) {
                    transaction.add(android.R.id.tabcontent, this.mineFragment, "tab_personal");
                }
                transaction.hide(this.timelineFragment).hide(this.squareFragment).show(this.mineFragment).hide(this.chatFragment);
                function = new ActionLogAction().setFunction("tabbar_mine");
                break;
            case "tab_time_line":
                if (childFragmentManager.findFragmentByTag("tab_time_line") == null && !this.timelineFragment.isAdded()) {
                    transaction.add(android.R.id.tabcontent, this.timelineFragment, "tab_time_line");
                }
                transaction.show(this.timelineFragment).hide(this.squareFragment).hide(this.mineFragment).hide(this.chatFragment);
                function = new ActionLogAction().setFunction("tabbar_timeline");
                break;
            case "tab_chat":
                if (childFragmentManager.findFragmentByTag("tab_chat") == null && !this.chatFragment.isAdded()) {
                    transaction.add(android.R.id.tabcontent, this.chatFragment, "tab_chat");
                }
                transaction.hide(this.timelineFragment).hide(this.squareFragment).hide(this.mineFragment).show(this.chatFragment);
                function = new ActionLogAction().setFunction("tabbar_chat");
                break;
            case "tab_square":
                if (childFragmentManager.findFragmentByTag("tab_square") == null && !this.squareFragment.isAdded()) {
                    transaction.add(android.R.id.tabcontent, this.squareFragment, "tab_square");
                }
                transaction.hide(this.timelineFragment).show(this.squareFragment).hide(this.mineFragment).hide(this.chatFragment);
                function = new ActionLogAction().setFunction("tabbar_square");
                break;
            default:
                function = null;
                break;
        }
        // The action log is sent only after the transaction is committed, and is skipped when the
        // tab string is unknown.
        transaction.commitAllowingStateLoss();
        if (function != null) {
            function.send();
        }
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... mediaData) {
    }

    public void onTabIndexChanged(int index) {
    }

    @Override
    public void onTabChanged(String tab) {
        Fragment fragment;
        // Publish is an action rather than a tab. currentTab stays unchanged, so the previously
        // shown tab remains selected.
        if ("tab_publish".equals(tab)) {
            if (!ZugaIM.getInstance().gotoTeenagerIfNeeded(this)) {
                startFragment(MomentComposeFragment.class, (Bundle) null);
            }
        } else if (!tab.equals(this.currentTab)) {
            switchTab(tab);
        } else {
            // Tapping the tab that is already current does not rebuild anything. Instead, a
            // visible fragment that implements Reselectable gets onReselected().
            switch (tab) {
                case "tab_personal":
                    fragment = this.mineFragment;
                    break;
                case "tab_time_line":
                    fragment = this.timelineFragment;
                    break;
                case "tab_chat":
                    fragment = this.chatFragment;
                    break;
                case "tab_square":
                    fragment = this.squareFragment;
                    break;
                default:
                    fragment = null;
                    break;
            }
            if (!(fragment == null || fragment.isHidden() || !(fragment instanceof Reselectable))) {
                ((Reselectable) fragment).onReselected();
            }
            return;
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        hideActionBar();
        return layoutInflater.inflate(R.layout.c5, viewGroup, false);
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public boolean onBackKeyPressed(int keyCode) {
        Fragment fragment = this.timelineFragment;
        // The timeline tab gets the first chance to consume back. Otherwise KEYCODE_BACK
        // sends the task to the background instead of closing the main screen.
        if (fragment == null || !fragment.isVisible() || !this.timelineFragment.onBackKeyPressed(keyCode)) {
            if (keyCode == KeyEvent.KEYCODE_BACK && getActivity() != null) {
                getActivity().moveTaskToBack(true);
                return true;
            }
            return super.onBackKeyPressed(keyCode);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextEvent textEvent) {
        String text = textEvent.getText();
        // The event text is the NotificationCounter key, and each one updates the matching tab bar
        // badge. Other texts are ignored.
        switch (text) {
            case "tab_chat": {
                NotificationValue tagSummary = NotificationCounter.getInstance().getTagSummary(text);
                this.tabBar.setTabUnread("tab_chat", tagSummary);
                return;
            }
            case "tab_mine": {
                NotificationValue tagSummary = NotificationCounter.getInstance().getTagSummary(text);
                this.tabBar.setTabUnread("tab_personal", tagSummary);
                return;
            }
            case "tab_timeline": {
                NotificationValue tagSummary = NotificationCounter.getInstance().getTagSummary(text);
                this.tabBar.setTabUnread("tab_time_line", tagSummary);
                return;
            }
            case "tab_square": {
                NotificationValue tagSummary = NotificationCounter.getInstance().getTagSummary(text);
                this.tabBar.setTabUnread("tab_square", tagSummary);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTabBadges();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The current tab is saved so onViewCreated can select it again after recreation.
        bundle.putString(TAB_STATE_KEY, this.currentTab);
    }

    @Override
    public void onStart() {
        super.onStart();
        MainTab mainTab = this.tabBar;
        if (mainTab != null) {
            mainTab.startAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MainTab mainTab = this.tabBar;
        if (mainTab != null) {
            mainTab.stopAnimation();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The timeline is the default tab when there is no saved state or the saved value is null.
        String string = (bundle == null || !bundle.containsKey(TAB_STATE_KEY)) ? null : bundle.getString(TAB_STATE_KEY);
        if (string == null) {
            string = "tab_time_line";
        }
        if (getActivity() != null) {
            this.tabBar = (MainTab) view.findViewById(R.id.t9);
            this.tabBar.setTabChangeListener(this);
            FragmentManager childFragmentManager = getChildFragmentManager();
            // Fragments restored by the FragmentManager are reused by their tags, and new
            // instances are created only when a tag is missing. This keeps switchTab from stacking
            // duplicate fragments.
            this.timelineFragment = (TimelineFragment2) childFragmentManager.findFragmentByTag("tab_time_line");
            this.chatFragment = (ConversationListFragment) childFragmentManager.findFragmentByTag("tab_chat");
            this.squareFragment = (HomeListFragment) childFragmentManager.findFragmentByTag("tab_square");
            this.mineFragment = (MeFragment) childFragmentManager.findFragmentByTag("tab_personal");
            if (this.timelineFragment == null) {
                this.timelineFragment = new TimelineFragment2();
            }
            if (this.chatFragment == null) {
                this.chatFragment = new ConversationListFragment();
            }
            if (this.squareFragment == null) {
                this.squareFragment = new HomeListFragment();
            }
            if (this.mineFragment == null) {
                this.mineFragment = new MeFragment();
            }
            // Selecting a tab goes through the tab bar, which is expected to call onTabChanged
            // back. Because currentTab is still null at this point, switchTab runs for it.
            this.tabBar.setTabSelected(string);
            refreshTabBadges();
            // Registration happens only when an activity is attached, so badge events are not
            // received otherwise.
            EventBus.getDefault().register(this);
        }
        TabFragmentExKt.init(this);
    }

    public interface Reselectable {
        void onReselected();
    }

    public interface TabSwitchListener {
        void onTabSwitched(String tab);
    }
}
