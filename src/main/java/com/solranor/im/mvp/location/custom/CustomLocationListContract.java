package com.solranor.im.mvp.location.custom;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;

import java.util.List;

/**
 * Contract for the paged custom-location list.
 */
public interface CustomLocationListContract {
    interface CustomLocationListView extends MvpView {

        void removeLocation(CustomLocationParser parser);

        /**
         * A null or empty list is allowed; hasMore drives the load-more footer.
         */
        void showLocations(List<CustomLocationParser> locations, boolean hasMore);

        /**
         * Signals that the server asked for the current items to be cleared before the page is
         * shown.
         */
        void onLocationsEmpty();
    }

    interface CustomLocationListPresenter extends Lifecycle {

        void editLocation(CustomLocationParser parser);

        /**
         * Takes the last item shown; its id becomes the cursor for the next page.
         */
        void loadMore(CustomLocationParser last);

        void loadFirstPage();

    }
}
