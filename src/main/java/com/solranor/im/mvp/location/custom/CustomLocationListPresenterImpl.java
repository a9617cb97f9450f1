/*
 * Fetches pages of custom locations and deletes one after user confirmation, sending each request
 * through HttpRequestManager bound to the view. The first page is requested without a bound, and
 * later pages use the last shown item's id as the bound. Each fetch calls showWait and hideWait
 * with the same tag, so the view can tell first load from load-more. Deletion goes from a confirm
 * dialog to RemoveCustomLocationAction, and RemoveLocationCallback then removes the item from the
 * view.
 */
package com.solranor.im.mvp.location.custom;

import com.solranor.im.R;
import com.solranor.im.actions.CustomLocationsAction;
import com.solranor.im.actions.RemoveCustomLocationAction;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.mvp.base.JsonResponseCallback;
import com.solranor.im.mvp.base.ListPresenter;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.ListPageParser;
import com.solranor.im.mvp.net.HttpRequestManager;

import java.util.List;

public class CustomLocationListPresenterImpl extends ListPresenter<CustomLocationListContract.CustomLocationListView, Void>
        implements CustomLocationListContract.CustomLocationListPresenter {

    private final CustomLocationListContract.CustomLocationListView view;

    public CustomLocationListPresenterImpl(CustomLocationListContract.CustomLocationListView view) {
        super(view);
        this.view = view;
    }

    /**
     * Gives RemoveLocationCallback access to the view without making the field public.
     */
    static CustomLocationListContract.CustomLocationListView viewOf(CustomLocationListPresenterImpl presenter) {
        return presenter.view;
    }

    private void removeIfConfirmed(CustomLocationParser parser, int which) {
        switch (which) {
            // Only dialog result 0 sends the removal. Any other result makes no request.
            case 0:
                view.showWait(true, "removeCustomLocation");
                HttpRequestManager.getInstance().attachToView(view, new RemoveCustomLocationAction().setId(parser.getId()), new RemoveLocationCallback(this, parser));
                break;
        }
    }

    private void fetchLocations(long maxId, final String tag) {
        view.showWait(false, tag);
        CustomLocationsAction action = new CustomLocationsAction();
        // loadFirstPage passes -1, so no bound is set. An id such as 42 from load-more becomes
        // setMax(42).
        if (maxId > 0) {
            action.setMax(maxId);
        }
        // The page parser reads its items from the "locations" key of the response.
        HttpRequestManager.getInstance().attachToView(view, action, new JsonResponseCallback<ListPageParser<CustomLocationParser>>(new ListPageParser<>(CustomLocationParser.class, "locations")) {
            @Override
            public void onFinish() {
                view.hideWait(tag);
            }

            @Override
            public void onDataReceived(ListPageParser<CustomLocationParser> page) {
                // A clear page empties the view first, and the same page's list is then shown
                // through showLocations.
                if (page.isClear()) {
                    view.onLocationsEmpty();
                }
                List<CustomLocationParser> list = page.getList();
                view.showLocations(list, page.isMore());
            }
        });

    }

    @Override
    public void editLocation(CustomLocationParser parser) {
        ConfirmDialogFragment dialog = view.newDialog();
        dialog.setTitle(R.string.U3);
        dialog.setNegativeText(R.string.n2);
        dialog.setPositiveText(R.string.P2);
        dialog.setResultListener(which -> removeIfConfirmed(parser, which));
        dialog.showOnTopActivity();
    }

    @Override
    public void loadMore(CustomLocationParser last) {
        // Without a last item there is no bound, so no request is made.
        if (last == null) {
            return;
        }
        fetchLocations(last.getId(), "loadMoreLocationCustoms");
    }

    @Override
    public void loadFirstPage() {
        fetchLocations(-1, "init");
    }

    @Override
    public MvpView getView() {
        return view;
    }
}
