/*
 * Shows one topic's wall: a header with banner, avatar, name and counts above the timeline list
 * inherited from TimelineFragment. On view creation it reads a topic id and hash id from its
 * arguments and asks the presenter to load by both. showTopic then hands the topic to
 * TopicTimelineAdapter and loads its images. Header taps return through TopicActions, and the
 * right title button opens a grid menu whose picks go to the presenter. Each request shows a
 * loading dialog that the result callbacks onLinkAction, onFavoriteResult and onUnfavoriteResult
 * dismiss.
 */
package com.solranor.im.mvp.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.BaseTitleBarActivity;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.components.GridPickerDialog;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.MessageSender;
import com.solranor.im.helper.WeChatShare;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.bean.parser.TopicDetailParser;
import com.solranor.im.mvp.moment.compose.MomentComposeFragment;
import com.solranor.im.mvp.timeline.TimelineAdapter;
import com.solranor.im.mvp.timeline.TimelineFragment;
import com.solranor.im.parser.ForwardInfo;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.parser.TextParser;

public class TopicFragment extends TimelineFragment<TopicContract.TopicPresenter> implements TopicContract.TopicView, TopicTimelineAdapter.TopicActions {
    /**
     * Bundle keys written by withTopicId and withTopicHashId and read back in onViewCreated.
     */
    private static final String ARG_TOPIC_ID = "topicID";
    private static final String ARG_TOPIC_HASH_ID = "topicHashId";
    /**
     * Request code passed to ForwardActivity.forward for menu action 0.
     */
    private static final int REQUEST_CODE_FORWARD = 78;
    private TopicTimelineAdapter topicAdapter;
    private ImageView avatarImage;
    private ImageView coverImage;

    /**
     * Builds or extends fragment arguments, replacing a null bundle with a new one, so the helpers
     * chain: withTopicHashId(withTopicId(null, 5), "h1") yields one bundle holding both keys.
     */
    public static Bundle withTopicId(Bundle args, long topicId) {
        if (args == null) {
            args = new Bundle();
        }
        args.putLong(ARG_TOPIC_ID, topicId);
        return args;
    }

    public static Bundle withTopicHashId(Bundle args, String hashId) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString(ARG_TOPIC_HASH_ID, hashId);
        return args;
    }

    /**
     * Grid menu pick handler: the loading dialog is shown before the presenter request so that the
     * result callback has a dialog to dismiss.
     */
    private void onMenuItemSelected(int itemId) {
        //显示进度条
        showLoading();
        presenter.onMenuSelected(itemId);
    }

    /**
     * Completion of the send started by link action 2; the dialog is dismissed first, and the
     * success toast appears only while the fragment is still added and alive, so a detached
     * fragment shows nothing.
     */
    private void showFavoriteResult(boolean success) {
        //隐藏进度条
        dismissLoadingDialog();
        if (!isAdded() || !isAlive()) return;
        if (success) {
            showSuccessToast();
        }
    }

    /**
     * The adapter passes the topic's current getFollowed() value: true calls favorite() and false
     * calls unfavorite(), and the dialog stays until the matching result callback.
     */
    @Override
    public void onFavoriteToggled(boolean favorite) {
        showLoading();
        if (favorite) {
            presenter.favorite();
        } else {
            presenter.unfavorite();
        }
    }

    @Override
    public MomentActionManager.Scene getMomentScene() {
        return MomentActionManager.Scene.TOPIC.INSTANCE;
    }

    /**
     * Opens the compose screen in share mode 0, prefilled with the topic name between hash marks;
     * for example "travel" becomes "# travel #".
     */
    @Override
    public void onTopicTagClicked(String topicName) {
        //点击话题tag处理
        Class<MomentComposeFragment> fragment = MomentComposeFragment.class;
        //话题的内容
        String description = "# " + topicName + " #";
        startFragment(fragment, MomentComposeFragment.withShareMode(null, 0, new TextParser(description)));
    }

    @Override
    public void onRefreshComplete() {
        dismissLoadingDialog();
    }


    /**
     * On success, notifies the adapter about group 0 child 0, the topic header; on failure it only
     * dismisses the dialog.
     */
    @Override
    public void onFavoriteResult(boolean success) {
        dismissLoadingDialog();
        if (success) {
            adapter.notifyChildRemoved(0, 0);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g2, container, false);
    }

    /**
     * A null topic is ignored. Otherwise the adapter receives the topic before the group 0
     * notification, so the header count (1 once a topic is set) and its text come from it. The
     * banner and circle-cropped profile image replace the defaults set in onViewCreated.
     */
    @Override
    public void showTopic(@Nullable TopicDetailParser topic) {
        if (topic == null) return;
        topicAdapter.setTopic(topic);
        topicAdapter.notifyChildRemoved(0, 0);
        ImageLoader.withFragment(this).loadUrl(topic.getBanner()).into(coverImage);
        ImageLoader.withFragment(this).loadUrl(topic.getProfile()).circleCrop().into(avatarImage);
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        GridPickerDialog pickerDialog = new GridPickerDialog(getContext());

        // These ids reach onMenuSelected; 0, 1, 2, 10, 11 and 99 are also the cases handled in
        // onLinkAction, and 10 and 11 are offered only when WeChat is installed.
        pickerDialog.addItems(R.drawable.e3, R.string.Cb, 0);
        pickerDialog.addItems(R.drawable.c3, R.string.Bd, 1);
        pickerDialog.addItems(R.drawable.h3, R.string.Kb, 2);
        if (WeChatShare.getInstance().isWeChatInstalled(ZugaIM.getInstance())) {
            pickerDialog.addItems(R.drawable.l3, R.string.Ed, 10);
            pickerDialog.addItems(R.drawable.m3, R.string.Fd, 11);
        }
        pickerDialog.addItems(R.drawable.k3, R.string.Cd, 88);
        pickerDialog.addItems(R.drawable.i3, R.string.Ad, 99);
        pickerDialog.setPickListener(this::onMenuItemSelected);
        pickerDialog.show();
    }

    @Override
    protected TimelineAdapter createAdapter() {
        // Kept in a typed field so showTopic can call setTopic; the fragment itself receives the
        // header taps.
        topicAdapter = new TopicTimelineAdapter(this);
        topicAdapter.setListener(this);
        return topicAdapter;
    }

    @Override
    protected TopicContract.TopicPresenter createPresenter() {
        return new TopicDetailPresenter(this);
    }

    @Override
    protected void applyStatusBarStyle() {
        if (getActivity() instanceof BaseTitleBarActivity) {
            ((BaseTitleBarActivity) getActivity()).setStatusBarNight(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Assigned before super.onViewCreated, so the list view is already set during the base
        // class's setup.
        listView = view.findViewById(R.id.I2);
        super.onViewCreated(view, savedInstanceState);
        //这是一个动态墙（话题的动态墙）
        setTitleText(null);
        // Drops the content container's top margin so the content starts at the container's top
        // edge.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getContentContainer().getLayoutParams();
        layoutParams.topMargin = 0;
        setLeftIcon(R.drawable.t);
        setRightIcon(R.drawable.E);
        //找到话题的头部信息
        coverImage = view.findViewById(R.id.j4);
        avatarImage = view.findViewById(R.id.F);
        //使用的话题的默认的进行表示
        ImageLoader.withFragment(this).loadResource(R.drawable.T).into(coverImage);
        ImageLoader.withFragment(this).loadResource(R.drawable.w3).circleCrop().into(avatarImage);
        //获取话题的params
        Bundle args = getArguments();
        // Without arguments no load is requested and the defaults stay.
        if (args == null) return;
        long topicId = args.getLong(ARG_TOPIC_ID, 0);
        String hashId = args.getString(ARG_TOPIC_HASH_ID);
        // Both loads are always requested; a missing id arrives as 0 and a missing hash id as
        // null, leaving the presenter to use whichever is present.
        presenter.loadTopic(topicId);
        presenter.loadTopicByHash(hashId);
    }

    @Override
    public void onUnfavoriteResult(boolean success) {
        dismissLoadingDialog();
        if (success) {
            adapter.notifyChildRemoved(0, 0);
        }
    }

    /**
     * Carries out a picked action on the link: 0 forwards through ForwardActivity, 1 opens compose
     * in share mode 1, 2 sends the link as a ForwardInfo, 99 opens the system share chooser, and
     * 10 and 11 share to WeChat with 0 or 1 as the second argument. Every id except 2 ends by
     * dismissing the loading dialog, unknown ids included.
     */
    @Override
    public void onLinkAction(LinkParser object, int itemId) {
        switch (itemId) {
            case 0:
                ForwardActivity.forward(this, object, REQUEST_CODE_FORWARD);
                break;
            case 1:
                startFragment(MomentComposeFragment.class, MomentComposeFragment.withShareMode(null, 1, object));
                break;
            case 2:
                long accountId = AccountManager.getInstance().getAccount().getAccountID();
                // Built from the signed-in account's id, type 2 and the link.
                ForwardInfo forwardInfo = new ForwardInfo(accountId, 2, object);
                MessageSender.create().sendFromFragment(this, forwardInfo, success -> showFavoriteResult(success));
                // Returns early so the dialog stays up until showFavoriteResult dismisses it from
                // the send callback.
                return;
            case 99:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the title, one space, then the URL, and the title also heads
                // the chooser.
                shareIntent.putExtra(Intent.EXTRA_TEXT, object.getTitle() + " " + object.getUrl());
                startActivity(Intent.createChooser(shareIntent, object.getTitle()));
                break;
            case 10:
                WeChatShare.getInstance().shareWebpage(getContext(), 0, object.getUrl(), object.getImage(), object.getTitle(), object.getDescription());
                break;
            case 11:
                WeChatShare.getInstance().shareWebpage(getContext(), 1, object.getUrl(), object.getImage(), object.getTitle(), object.getDescription());
                break;
        }
        dismissLoadingDialog();
    }
}
