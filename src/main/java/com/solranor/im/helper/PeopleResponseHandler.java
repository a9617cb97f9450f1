/*
 * Handles the nearby-people reply sent after a location update. It decodes each entry of "peoples"
 * into an AccountBriefParser and compares their account IDs with the recommendations already
 * shown, as PropertyStore keeps them. Only when the IDs differ is the new list stored as unshown
 * and posted as an AccountListEvent. A missing or malformed array is logged and nothing is stored.
 */
package com.solranor.im.helper;

import com.solranor.im.events.AccountListEvent;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PeopleResponseHandler extends BaseResponseHandler {
    final AccountManager accountManager;

    PeopleResponseHandler(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    protected void onSuccess(JSONObject result) {
        try {
            JSONArray peoples = result.getJSONArray("peoples");
            List<AccountBriefParser> items = new ArrayList<>();
            for (int i = 0; i < peoples.length(); ++i) {
                JSONObject item = peoples.getJSONObject(i);
                items.add((AccountBriefParser) new AccountBriefParser().decode(item));
            }

            // Compare the received people with the stored ones by account ID.
            List<AccountBriefParser> shownRecommends = PropertyStore.getShownRecommendNearbyPeople();
            Comparator<Long> longComparator = (Long a, Long b) -> a.compareTo(b);
            List<Long> newIds = new ArrayList<>();
            for (AccountBriefParser accountBrief : items)
                newIds.add(accountBrief.getAccountId());
            List<Long> shownIds = new ArrayList<>();
            for (AccountBriefParser accountBrief : shownRecommends)
                shownIds.add(accountBrief.getAccountId());
            // Sorting makes the check ignore order but not duplicates: [3, 1] against [1, 3]
            // counts as the same and posts nothing, while [1, 1, 3] against [1, 3] differs.
            Collections.sort(newIds, longComparator);
            Collections.sort(shownIds, longComparator);
            // if the IDs are the same, do not post the event.
            if (!newIds.equals(shownIds)) {
                PropertyStore.setUnShownRecommendNearbyPeople(items);
                EventBus.getDefault().post(new AccountListEvent(items));
            }
        } catch (JSONException ex) {
            Logger.getInstance().error(ex.getMessage(), ex);
        }
    }
}
