/*
 * Shows two follow lists, followers and followings, in one recycler row and reports which one was
 * tapped. bind fills each FollowListView2 with a title and its accounts, and makes a list
 * clickable only when its count is positive. onClick then tells the single SectionClickListener
 * set through setListener which list was tapped. create is the only way to build the holder,
 * inflating the row layout.
 */
package com.solranor.im.mvp.account.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.FollowListView2;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;

import java.util.List;

public class FollowSectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  private final FollowListView2 followerList; // 收听
  private final FollowListView2 followingList; // 正在听
  private ViewGroup container;
  private SectionClickListener listener;

  /**
   * Base titles; bind appends counts to local copies, so binding again never stacks counts.
   */
  private String followerLabel = ResourceUtils.getString(R.string.F3);
  private String followingLabel = ResourceUtils.getString(R.string.I3);

  public interface SectionClickListener {
    void onFollowerSectionClick();

    void onFollowingSectionClick();
  }

  private FollowSectionHolder(View itemView) {
    super(itemView);
    container = itemView.findViewById(R.id.q1);
    followerList = itemView.findViewById(R.id.i2);
    followingList = itemView.findViewById(R.id.h2);
  }

  public static FollowSectionHolder create(ViewGroup parent) {
    return new FollowSectionHolder(
      LayoutInflater.from(parent.getContext())
        .inflate(R.layout.o, parent, false));
  }

  public void bind(Fragment fragment,
                   int followerCount,
                   int followingCount,
                   List<AccountBriefParser> followers,
                   List<AccountBriefParser> followings) {
    // The container is made visible on every bind.
    ViewUtils2.setVisibility(container, View.VISIBLE);

    String strFollower = followerLabel;
    String strFollowing = followingLabel;

    // A zero or negative count leaves the bare title and no click handler; e.g. a count of 12
    // gives the title followed by " · 12".
    if (followerCount <= 0) {
      followerList.setOnClickListener(null);
      followerList.setClickable(false);
    } else {
      followerList.setOnClickListener(this);
      followerList.setClickable(true);
      strFollower += " · " + followerCount;
    }

    if (followingCount <= 0) {
      followingList.setOnClickListener(null);
      followingList.setClickable(false);
    } else {
      followingList.setOnClickListener(this);
      followingList.setClickable(true);
      strFollowing += " · " + followingCount;
    }

    followerList.setFollowData(fragment,
      strFollower,
      followers);

    followingList.setFollowData(fragment,
      strFollowing,
      followings);
  }

  public void setListener(SectionClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    // Views are matched by identity, so only the two lists trigger callbacks, and nothing happens
    // without a listener.
    if (view == followerList) {
      if (this.listener != null) {
        listener.onFollowerSectionClick();
      }
    } else if (view == followingList) {
      if (this.listener != null) {
        listener.onFollowingSectionClick();
      }
    }
  }
}
