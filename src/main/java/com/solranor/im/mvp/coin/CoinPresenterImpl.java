/*
 * Loads the coin summary, claims the pending check-in reward or a single collect item over HTTP,
 * and reports the results to the coin view. onResume2 fetches the summary and caches it in
 * summary. claimAll and the success handlers read and change that cached object. After each
 * successful fetch or claim, updateTotalCoins recomputes what is still claimable and publishes it.
 * Each failure path reports zero or false, so the view can dismiss its loading dialog.
 */
package com.solranor.im.mvp.coin;

import com.solranor.im.actions.CoinCheckIn;
import com.solranor.im.actions.CoinIndex;
import com.solranor.im.actions.CollectCoin;
import com.solranor.im.events.PositionEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.base.JsonResponseCallback;
import com.solranor.im.mvp.bean.parser.CheckInRecord;
import com.solranor.im.mvp.bean.parser.CheckInSummary;
import com.solranor.im.mvp.bean.parser.CollectItem;
import com.solranor.im.mvp.coin.CoinContract.CoinPresenter;
import com.solranor.im.mvp.coin.CoinContract.CoinView;
import com.solranor.im.mvp.net.HttpRequestManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinPresenterImpl extends BasePresenter<CoinView> implements CoinPresenter {

    private static final String DELETE_ACTION = "delete";
    private static final String CLEAN_ACTION = "clean";

    /**
     * Set only by onResume2. Until the first fetch succeeds it is null, and claimAll then reports
     * 0.
     */
    private CheckInSummary summary;

    protected CoinPresenterImpl(CoinView view) {
        super(view);
    }

    /**
     * Sums the counts of status-2 check-ins and enabled collect items, saves the sum with
     * PropertyStore and posts it in a PositionEvent. For example, a status-2 check-in of 10 and
     * enabled items of 5 and 3 give 18. Callers update the model first, so claimed entries drop
     * out of the sum.
     */
    private void updateTotalCoins() {
        if (summary == null) {
            return;
        }
        int coinCount = 0;
        List<CheckInRecord> checkInRecords = summary.getCheckIns();
        for (CheckInRecord record : checkInRecords) {
            if (record.getStatus() == 2) {
                coinCount += record.getCount();
            }
        }
        List<CollectItem> collectItems = summary.getCollects();
        for (CollectItem collectItem : collectItems) {
            if (collectItem.isEnabled()) {
                coinCount += collectItem.getCount();
            }
        }
        PropertyStore.setCoinCollectCount(coinCount);
        EventBus.getDefault().post(new PositionEvent(coinCount));
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void claimAll() {
        if (viewRef.get() == null) {
            return;
        }
        if (summary == null) {
            viewRef.get().showClaimedAmount(0);
            return;
        }
        CheckInRecord earn = null;
        List<CheckInRecord> checkInRecords = summary.getCheckIns();
        // Only the first status-2 record is claimed.
        for (CheckInRecord record : checkInRecords) {
            if (record.getStatus() == 2) {
                earn = record;
                break;
            }
        }
        // With nothing to claim, showClaimedAmount(0) only dismisses the view's loading dialog.
        if (earn == null || earn.getCount() == 0) {
            viewRef.get().showClaimedAmount(0);
            return;
        }
        final int count = earn.getCount();
        final CheckInRecord checkIn = earn;
        CoinCheckIn checkInAction = new CoinCheckIn();
        checkInAction.setCount(count);
        HttpRequestManager.getInstance().attachToView(viewRef.get(), checkInAction, new HttpRequestManager.JsonCallback() {
            @Override
            public void onText(String text) {
                notifyFailure();
            }

            private void notifyFailure() {
                if (viewRef.get() != null) {
                    viewRef.get().showClaimedAmount(0);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                notifyFailure();
            }

            @Override
            public void onJson(JSONObject json) {
                try {
                    // The whole reply is passed to updateAccount, whereas claimItem passes only
                    // its "account" object.
                    AccountManager.getInstance().updateAccount(json);
                } catch (JSONException e) {
                    notifyFailure();
                    return;
                }
                // For example, a cached balance of 100 and a reward of 10 give 110, which is
                // stored and shown. Setting the status to 0 takes the record out of the claimable
                // total.
                int totalCoinCount = summary.getCount() + count;
                summary.setCount(totalCoinCount);
                checkIn.setStatus(0);
                updateTotalCoins();
                if (viewRef.get() != null) {
                    viewRef.get().showClaimedAmount(totalCoinCount);
                }
            }
        });
    }

    @Override
    public void claimItem(CollectItem collectItem) {
        if (viewRef.get() == null) {
            return;
        }
        CollectCoin collectCoin = new CollectCoin();
        collectCoin.setType(collectItem.getType());
        collectCoin.setCount(collectItem.getCount());
        HttpRequestManager.getInstance().attachToView(viewRef.get(), collectCoin, new HttpRequestManager.JsonCallback() {
            @Override
            public void onText(String text) {
                notifyFailure();
            }

            private void notifyFailure() {
                if (viewRef.get() != null) {
                    // The fragment returns on the false flag before it uses the null item.
                    viewRef.get().onItemUpdated(false, null, 1);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                notifyFailure();
            }

            @Override
            public void onJson(JSONObject json) {
                try {
                    // A missing "account", "result" or "action" key throws JSONException and takes
                    // the failure path.
                    JSONObject account = json.getJSONObject("account");
                    AccountManager.getInstance().updateAccount(account);
                    JSONObject result = json.getJSONObject("result");
                    String action = result.getString("action");
                    // The item is zeroed and disabled before the view is told, so a later rebind
                    // shows it as claimed and updateTotalCoins leaves it out.
                    collectItem.setCount(0);
                    collectItem.setEnabled(false);
                    // 0 removes the item from the list, 1 keeps it disabled in place
                    int itemAction = action.equals(DELETE_ACTION) ? 0 : 1;
                    updateTotalCoins();
                    if (viewRef.get() != null) {
                        viewRef.get().onItemUpdated(true, collectItem, itemAction);
                    }
                } catch (JSONException e) {
                    notifyFailure();
                }
            }
        });
    }

    @Override
    public void onResume2() {
        if (viewRef.get() == null) {
            return;
        }
        CoinIndex coinAction = new CoinIndex();
        HttpRequestManager.getInstance().attachToView(viewRef.get(), coinAction, new JsonResponseCallback<CheckInSummary>(new CheckInSummary()) {
            @Override
            public void onDataReceived(CheckInSummary object) {
                // The cache and the published total update even if the view is already gone.
                summary = object;
                updateTotalCoins();
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().showSummary(object);
            }
        });
    }
}
