/*
 * Account search screen that also shows a row of tab buttons leading to the user, article, topic
 * and group search screens. Running a query goes through onSearch, which hides the tabs and the
 * empty icon, resets the adapter and hands the text to UserPageLoader. The presenter's results
 * come back through showResults or appendResults, which fill UserSearchAdapter and set the footer
 * from hasMore. A tapped result opens AccountDetailFragment2 with an account type derived from the
 * result's search type. The tab row's height follows the keyboard offset and inset.
 */
package com.solranor.im.mvp.search;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.mvp.account.detail.AccountDetailFragment2;
import com.solranor.im.mvp.bean.parser.SearchResultParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.im.utils.ViewUtils2;

import java.util.List;

public class SearchTabsFragment extends BaseSearchFragment<UserPageLoader, UserViewHolder, UserSearchAdapter, SearchResultParser>
    implements View.OnClickListener, UserSearchAdapter.OnUserClickListener {

    /**
     * Protected so that subclasses can reach the tab row; UserSearchActivity hides it.
     */
    protected LinearLayout tabsContainer;

    private View userButton;
    private View articleButton;
    private View topicButton;
    private View groupButton;

    /**
     * Shared path for result pages. A new key clears the old items, and the new page is then
     * appended. If more pages exist the footer is reset, otherwise showError is called. Nothing
     * appears on screen until the final notifyDataSetChanged.
     */
    private void applyResults(List<SearchResultParser> results, boolean hasMore, boolean isNewKey) {
        if (isNewKey) {
            adapter.clearItems();
        }
        adapter.addItems(results);
        if (hasMore) {
            adapter.resetFooter();
        } else {
            adapter.showError();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxLength() {
        return 50;
    }

    @Override
    public void showResults(List<SearchResultParser> results, boolean hasMore, boolean isNewKey) {
        applyResults(results, hasMore, isNewKey);
    }

    @Override
    public void appendResults(List<SearchResultParser> results, boolean hasMore, boolean isNewKey) {
        // For an empty page the empty icon and the hint are shown and the footer is turned off.
        // Earlier items are removed only when isNewKey is set, so an empty follow-up page leaves
        // the rows already loaded in place.
        if (results.size() <= 0) {
            ViewUtils2.setVisibility(iconView, View.VISIBLE);
            adapter.setHint(ResourceUtils.getString(R.string.O4));
            adapter.setFooterEnabled(false);
            if (isNewKey) {
                adapter.clearItems();
            }
            adapter.notifyDataSetChanged();
            return;
        }
        applyResults(results, hasMore, isNewKey);
    }

    @Override
    public void onUserClick(SearchResultParser result) {
        // Map the search result type to the account type expected by the detail page
        int accountType;
        // Search type 1 maps to account type 5, 2 to 4, and 4 to 16. Any other search type returns
        // without opening a page.
        switch (result.getSearchType()) {
            case 1:
                accountType = 5;
                break;
            case 2:
                accountType = 4;
                break;
            case 4:
                accountType = 16;
                break;
            default:
                return;
        }
        // The fragment tag is the class name followed by the account id, so each account gets its
        // own tag.
        Bundle data = AccountDetailFragment2.putAccountArgs(null, result.getAccount().getAccountId(), accountType, 0L);
        openFragmentImpl(AccountDetailFragment2.class, AccountDetailFragment2.class.getName() + result.getAccount().getAccountId(), true,
                false, true, data);
    }

    @Override
    protected View createContentView2(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        FrameLayout container = (FrameLayout) (super.createContentView2(inflater, parent, savedInstanceState));

        // The tab layout is attached straight into the FrameLayout built by the base class, so the
        // findViewById calls on container below can find its buttons.
        inflater.inflate(R.layout.y1, container, true);

        tabsContainer = container.findViewById(R.id.h5);
        userButton = container.findViewById(R.id.ec);
        articleButton = container.findViewById(R.id.fc);
        topicButton = container.findViewById(R.id.Vc);
        userButton.setOnClickListener(this);
        articleButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);

        // All four buttons send their clicks to onClick, which tells them apart by comparing view
        // references.
        groupButton = container.findViewById(R.id.Hc);
        userButton.setOnClickListener(this);
        articleButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);

        return container;
    }

    @Override
    protected void applyKeyboardOffset(int offset) {
        super.applyKeyboardOffset(offset);
        // After the base class has applied the offset, the tab row is resized to the same height,
        // and requestLayout makes the new height take effect.
        tabsContainer.getLayoutParams().height = offset;
        tabsContainer.requestLayout();
    }

    @Override
    protected void applyKeyboardInset(int inset) {
        super.applyKeyboardInset(inset);
        tabsContainer.getLayoutParams().height = inset;
        tabsContainer.requestLayout();
    }

    @Override
    protected void onSearch(String text) {
        // The tabs are hidden as soon as a query runs. The list is emptied and redrawn before
        // presenter.search, so rows from the previous query are gone before new results arrive.
        ViewUtils2.setVisibility(tabsContainer, View.GONE);
        ViewUtils2.setVisibility(iconView, View.GONE);
        adapter.setHint(null);
        adapter.clearItems();
        adapter.resetFooter();
        adapter.setFooterEnabled(true);
        adapter.notifyDataSetChanged();
        presenter.search(text);
    }

    @Override
    protected UserSearchAdapter createAdapter() {
        return new UserSearchAdapter(UserViewHolder.class, ResourceUtils.getString(R.string.P4), this);
    }

    @Override
    protected UserPageLoader createPresenter() {
        return new UserPageLoader(this);
    }

    @Override
    public boolean onOtherSpaceTouch(MotionEvent event) {
        // Returns true when the touch lies inside the on-screen rectangle of any of the four tab
        // buttons. Raw coordinates are screen coordinates, which match the rectangles from
        // getRectOnScreen. A null rectangle is skipped.
        View[] views = new View[] {
            userButton, articleButton, topicButton, groupButton
        };
        for (View view : views) {
            Rect rect = ScreenUtils.getRectOnScreen(view);
            if (rect != null && rect.contains((int) (event.getRawX()), (int) (event.getRawY()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == userButton) {
            // Each tab opens its own search fragment with no arguments.
            startFragment(SearchResultFragment.class, null);
        } else if (view == articleButton) {
            startFragment(ArticleSearchFragment.class, null);
        } else if (view == topicButton) {
            startFragment(TopicSearchFragment.class, null);
        } else if (view == groupButton) {
            startFragment(SearchFragment.class, null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps on adapter rows are routed to onUserClick, which UserSearchActivity overrides to
        // return a result instead of opening a page.
        adapter.setOnUserClickListener(this);
    }

}
