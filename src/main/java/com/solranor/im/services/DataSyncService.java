/*
 * Runs an account data sync as a chain of network steps, each started from the previous step's
 * success callback. Steps 1 to 7 fetch friends, groups, aliases, moment ignores, moment bans, the
 * black list and media subscriptions. For each of these, applySyncData stores whatever keys the
 * response carries and collects every account id it sees into pendingAccountIDs. Step 8 then
 * fetches those accounts in batches, step 9 pages through notebooks, and step 10 replaces the chat
 * mute list, sets the data_sync flag and posts 100 percent. Failures and errors of each request
 * call retryCurrentStep, which re-runs the step recorded in currentStep, so each step sets that
 * field before sending.
 */
package com.solranor.im.services;

import android.content.Intent;

import com.solranor.im.api.AccountListRequest;
import com.solranor.im.api.ChatMutesRequest;
import com.solranor.im.api.MediaAccountHelper;
import com.solranor.im.api.MediaSubscribeRequest;
import com.solranor.im.api.NotebookListRequest;
import com.solranor.im.api.SyncRequest;
import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;
import com.solranor.im.event.ProgressEvent;
import com.solranor.im.helper.ChatServiceManager;
import com.solranor.im.helper.MomentHelper;
import com.solranor.im.helper.ResponseCallback;
import com.solranor.im.helper.SessionHelper;
import com.solranor.im.utils.Logger;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.ChatMute;
import com.solranor.im.model.Friend;
import com.solranor.im.model.Group;
import com.solranor.im.model.Notebook;
import com.solranor.im.mvp.base.BaseIntentService;
import com.solranor.im.mvp.base.ParserCallback;
import com.solranor.im.mvp.bean.parser.ListParser;
import com.solranor.im.mvp.bean.parser.NotebookItem;
import com.solranor.im.mvp.http.AccountApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncService extends BaseIntentService {
    /**
     * Running progress percentage: each finished step adds 3, so steps 1 to 6 reach 18 and the
     * media accounts make 21, and each extra notebook page adds 0.1.
     */
    private float progress = 0.0F;

    /**
     * Response keys that applySyncData looks for; a single response may carry several of them.
     */
    public static final String FRIENDS_KEY = "friends";
    public static final String GROUPS_KEY = "groups";
    public static final String ALIAS_KEY = "alias";
    public static final String MOMENT_IGNORES_KEY = "momentIgnores";
    public static final String MOMENT_BANS_KEY = "momentBans";
    public static final String BLACK_LIST_KEY = "blackList";
    public static final String ACCOUNTS_KEY = "accounts";
    /**
     * Name of the intent extra that selects the job; only the value "sync_data" starts a sync.
     */
    public static final String INTENT_TYPE_KEY = "intent_type";
    public static final String SUBSCRIBES_KEY = "subscribes";

    /**
     * Account ids gathered in steps 1 to 6, unique and in first-seen order; step 8 removes them
     * batch by batch until the list is empty.
     */
    private List<Long> pendingAccountIDs;

    /**
     * Number of the running step, read by retryCurrentStep; 1 and any unknown value restart from
     * the friends step.
     */
    private int currentStep;

    /**
     * Set by applySyncData when a handler failed and the current step was sent again.
     */
    private boolean applyFailed;

    public DataSyncService() {
        super("DataSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each sync request gets a new pending list, so ids from an earlier run are not carried
        // over; other intent types do nothing.
        String type = intent.getStringExtra(INTENT_TYPE_KEY);
        if(type.equals("sync_data")) {
            pendingAccountIDs = new ArrayList<>();
            syncFriends();
        }
    }

    /**
     * Step 1: the next step starts before the progress event is posted, and only when
     * applySyncData has not already issued a retry for this response; steps 2 to 6 follow the same
     * pattern.
     */
    private void syncFriends() {
        currentStep = 1;
        new SyncRequest().setPath("/service/sync/friends")
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        applySyncData(response);
                        // applySyncData has already re-sent this step on a JSON error, so
                        // advancing here as well would run two chains at once.
                        if(applyFailed) return;
                        syncGroups();
                        reportProgress(progress += 3.0F);
                    }

                    @Override
                    protected void onFailure(String message) {
                        retryCurrentStep();
                    }

                    @Override
                    public void onError() {
                        retryCurrentStep();
                    }
                }).send();
    }

    /**
     * Expects a plain array of account ids, e.g. [12, 34]; each is queued and turned into a Friend
     * row, and all rows go in with one insertList call after Friend.deleteAll.
     */
    private void insertFriends(JSONArray data) throws JSONException {
        Friend.deleteAll();
        List<ContentModel> models = new ArrayList<>();
        long accountID;
        for (int i = 0; i < data.length(); i++) {
            accountID = data.getLong(i);
            addPendingAccount(accountID);
            Friend friend = new Friend();
            friend.setAccountID(accountID);
            models.add(friend);
        }

        Friend.insertList(models);
    }

    /**
     * Step 2, moving on to aliases.
     */
    private void syncGroups() {
        currentStep = 2;
        new SyncRequest().setPath("/service/sync/groups")
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        applySyncData(response);
                        if(applyFailed) return;
                        syncAliases();
                        reportProgress(progress += 3.0F);
                    }

                    @Override
                    protected void onFailure(String message) {
                        retryCurrentStep();
                    }

                    @Override
                    public void onError() {
                        retryCurrentStep();
                    }
                }).send();
    }

    /**
     * Each group object is stored first and then read back by groupID, because member ids come
     * from the stored group's comma-separated members string, e.g. "12,34" queues 12 and 34.
     */
    private void insertGroups(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            Group.insertWithMemberIDs(item);
            long groupID = item.getLong("groupID");
            Group group = Group.find(groupID);

            String[] memberIDs = group.getMembers().split(",");
            for(String memberID : memberIDs) {
                addPendingAccount(Long.parseLong(memberID));
            }
        }
    }

    /**
     * Step 3, moving on to moment ignores.
     */
    private void syncAliases() {
        currentStep = 3;
        new SyncRequest().setPath("/service/sync/alias")
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        applySyncData(response);
                        if(applyFailed) return;
                        syncMomentIgnores();
                        reportProgress(progress += 3.0F);
                    }

                    @Override
                    protected void onFailure(String message) {
                        retryCurrentStep();
                    }

                    @Override
                    public void onError() {
                        retryCurrentStep();
                    }
                }).send();
    }

    /**
     * Expects an object keyed by account id as text, e.g. {"42":"Work"}; each key is parsed to a
     * long, queued, and passed with its alias to ChatServiceManager.
     */
    private void saveAliases(JSONObject data) throws JSONException {
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
            String accountID = iterator.next();
            String nameAlias = data.getString(accountID);
            if(nameAlias != null) {
                addPendingAccount(Long.parseLong(accountID));
                ChatServiceManager.getInstance().setAlias(Long.parseLong(accountID), nameAlias);
            }
        }
    }

    /**
     * Step 4, moving on to moment bans.
     */
    private void syncMomentIgnores() {
        currentStep = 4;
        new SyncRequest().setPath("/service/sync/moment_ignores")
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        applySyncData(response);
                        if(applyFailed) return;
                        syncMomentBans();
                        reportProgress(progress += 3.0F);
                    }

                    @Override
                    protected void onFailure(String message) {
                        retryCurrentStep();
                    }

                    @Override
                    public void onError() {
                        retryCurrentStep();
                    }
                }).send();
    }

    /**
     * Every id is queued for the account fetch and registered through
     * MomentHelper.addMomentIgnore.
     */
    private void applyMomentIgnores(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            addPendingAccount(data.getLong(i));
            MomentHelper.addMomentIgnore(data.getLong(i));
        }
    }

    /**
     * Step 5, moving on to the black list.
     */
    private void syncMomentBans() {
        currentStep = 5;
        new SyncRequest().setPath("/service/sync/moment_bans")
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        applySyncData(response);
                        if(applyFailed) return;
                        syncBlackList();
                        reportProgress(progress += 3.0F);
                    }

                    @Override
                    protected void onFailure(String message) {
                        retryCurrentStep();
                    }

                    @Override
                    public void onError() {
                        retryCurrentStep();
                    }
                }).send();
    }

    private void applyMomentBans(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            addPendingAccount(data.getLong(i));
            MomentHelper.addMomentBan(data.getLong(i));
        }
    }

    /**
     * Step 6, moving on to media subscriptions.
     */
    private void syncBlackList() {
        currentStep = 6;
        new SyncRequest().setPath("/service/sync/black_list")
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        applySyncData(response);
                        if(applyFailed) return;
                        syncSubscribes();
                        reportProgress(progress += 3.0F);
                    }

                    @Override
                    protected void onFailure(String message) {
                        retryCurrentStep();
                    }

                    @Override
                    public void onError() {
                        retryCurrentStep();
                    }
                }).send();
    }

    /**
     * Each id is queued and passed to Blocks.insert one at a time, with nothing removed
     * beforehand.
     */
    private void insertBlackList(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            long accountID = data.getLong(i);
            addPendingAccount(accountID);
            Blocks.insert(accountID);
        }
    }

    /**
     * Step 7: success only hands the response to applySyncData, and the chain reaches step 8
     * through syncMediaAccounts, which runs only when the response has a subscribes key.
     */
    private void syncSubscribes() {
        currentStep = 7;
        new SyncRequest().setPath("/media/media_account/subscribes")
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        applySyncData(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        retryCurrentStep();
                    }

                    @Override
                    public void onError() {
                        retryCurrentStep();
                    }
                }).send();
    }

    /**
     * Fetches the media accounts for the subscribed ids and saves them, then moves on to the
     * pending-account step. A JSON error in this response re-runs the subscribes step.
     */
    private void syncMediaAccounts(JSONArray data) {
        // currentStep is not changed here, so failures and errors of this request also re-run step
        // 7.
        new MediaSubscribeRequest().setSubscribes(data)
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        try {
                            MediaAccountHelper.saveAll(response.getJSONArray("mediaAccounts"));
                            reportProgress(progress += 3.0F);
                            // Progress is posted before step 8 starts.
                            syncPendingAccounts();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            retryCurrentStep();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        retryCurrentStep();
                    }

                    @Override
                    public void onError() {
                        retryCurrentStep();
                    }
                }).send();
    }

    /**
     * Step 8 calls itself after each batch until pendingAccountIDs is empty; it then clears
     * notebooks and starts notebook paging from id 0.
     */
    private void syncPendingAccounts() {
        currentStep = 8;

        if(pendingAccountIDs.size() == 0){
            Notebook.clear();
            syncNotebooks(0);
            reportProgress(progress += 3.0F);
            return;
        }

        final JSONArray accountIDs;

        // More than 100 ids sends the first 99, since the subList end index is exclusive; 100 or
        // fewer go in one request, e.g. 250 ids go out as 99, 99, then 52.
        if(pendingAccountIDs.size() > 100){
            accountIDs = new JSONArray(pendingAccountIDs.subList(0, 99));
        }
        else{
            accountIDs = new JSONArray(pendingAccountIDs);
        }

        // The ids are sent as JSON array text, e.g. "[12,34]".
        new AccountListRequest().setAccountIDs(accountIDs.toString())
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        try {
                            JSONArray accounts = response.getJSONArray("accounts");
                            List<ContentModel> accountSimpleList = new ArrayList<>();
                            for(int i=0; i<accounts.length(); i++){
                                JSONObject accountSimpleData = accounts.getJSONObject(i);
                                ContentModel accountSimple = AccountSimple.getModelFromJson(accountSimpleData);
                                accountSimpleList.add(accountSimple);
                                long accountID = accountSimpleData.getLong("accountID");
                                // Ids the server returned are removed here; ids it left out are
                                // removed with the rest of the batch below.
                                pendingAccountIDs.remove(accountID);
                            }
                            // Removes by value through remove(Object), so the whole sent batch
                            // leaves the list, even ids the response left out, which keeps the
                            // recursion moving toward an empty list.
                            for(int i=0; i<accountIDs.length(); i++){
                                pendingAccountIDs.remove(Long.valueOf(accountIDs.getLong(i)));
                            }
                            reportProgress(progress + 0.2F);
                            AccountSimple.insertList(accountSimpleList);
                            syncPendingAccounts();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a JSON error the step runs again with whatever ids are still in
                            // the list, which can include the same batch.
                            syncPendingAccounts();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        retryCurrentStep();
                    }

                    @Override
                    public void onError() {
                        retryCurrentStep();
                    }
                }).send();
    }

    /**
     * Id of the last notebook written, used as the paging cursor for the next request; it keeps
     * its old value if a page comes back empty.
     */
    int lastNotebookID = 0;
    /**
     * Step 9: each page is written through Notebook.update, and while the response reports more,
     * the next page is requested from the last id seen, then progress grows by 0.1.
     */
    private void syncNotebooks(int lastID) {
        currentStep = 9;
        NotebookListRequest request = new NotebookListRequest().setLastID(lastID);

        ParserCallback<ListParser<NotebookItem>> callback = new ParserCallback<ListParser<NotebookItem>>(new ListParser<>(NotebookItem.class, "notebooks")) {
            @Override
            public void onSuccess(ListParser<NotebookItem> response) {
                List<NotebookItem> list = response.getList();
                if(list != null) {
                    for(NotebookItem item: list) {
                        lastNotebookID = item.getId();
                        Notebook.update(lastNotebookID, item.getTitle(), item.getContent());
                    }
                }

                if(response.hasMore()) {
                    syncNotebooks(lastNotebookID);
                    reportProgress(progress += 0.1F);
                }
                else {
                    syncChatMutes();//笔记本全部请求完成后，请求免扰列表
                }
            }

            @Override
            public void onFailure(String message) {
                retryCurrentStep();
            }

            @Override
            public void onError() {
                retryCurrentStep();
            }
        };

        AccountApi.getInstance().execute(request, callback);
    }

    /**
     * Step 10 ends the chain: a missing "changed" flag, or a changed response without
     * "accountIDs", re-runs this step; otherwise data_sync is set true and 100 is posted directly,
     * not through reportProgress and its cap.
     */
    private void syncChatMutes() {
        currentStep = 10;
        new ChatMutesRequest().setCallback(new ResponseCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                try {
                    if(!response.has("changed")){
                        retryCurrentStep();
                        return;
                    }
                    boolean changed = response.getBoolean("changed");

                    Logger.getInstance().debug("syncChatMutes change: " + changed, null);
                    if(changed){
                        if(!response.has("accountIDs")){
                            retryCurrentStep();
                            return;
                        }
                        JSONArray accountIDsData = response.getJSONArray("accountIDs");
                        // The delete with no condition runs before the inserts, so an exception in
                        // the loop re-runs the whole step, which deletes and inserts again.
                        Database.of(ChatMute.class).delete(null, null);

                        for(int i=0; i<accountIDsData.length(); i++){
                            new ChatMute()
                                    .setAccountID(accountIDsData.getLong(i))
                                    .insert();
                        }

                        SessionHelper.putBoolean("data_sync", true);
                        EventBus.getDefault().post(new ProgressEvent(100.0F));
                    }
                    else{
                        SessionHelper.putBoolean("data_sync", true);
                        EventBus.getDefault().post(new ProgressEvent(100.0F));
                    }
                } catch (Exception e) {
                    // Catches any exception, not only JSON errors, and re-runs this step.
                    retryCurrentStep();
                }
            }

            @Override
            protected void onFailure(String message) {
                retryCurrentStep();
            }

            @Override
            protected void onError() {
                retryCurrentStep();
            }
        }).send();
    }

    private void retryCurrentStep() {
        // Marks the sync unfinished before re-running; step 8 resumes with the ids still pending,
        // while step 9 clears notebooks and restarts paging at 0.
        SessionHelper.putBoolean("data_sync", false);
        switch (currentStep){
            case 2:
                syncGroups();
                break;
            case 3:
                syncAliases();
                break;
            case 4:
                syncMomentIgnores();
                break;
            case 5:
                syncMomentBans();
                break;
            case 6:
                syncBlackList();
                break;
            case 7:
                syncSubscribes();
                break;
            case 8:
                syncPendingAccounts();
                break;
            case 9:
                Notebook.clear();
                syncNotebooks(0);
                break;
            case 10:
                syncChatMutes();
                break;
            default:
                syncFriends();
        }
    }

    /**
     * Resets applyFailed on each call so an earlier failure cannot block the next step; keys are
     * applied in this fixed order whatever step is running, so moment bans are handled before
     * ignores if both appear.
     */
    private void applySyncData(JSONObject response) {
        applyFailed = false;
        try {
            if(response.has(ACCOUNTS_KEY)){
                insertAccounts(response.getJSONArray(ACCOUNTS_KEY));
            }
            if(response.has(FRIENDS_KEY)){
                insertFriends(response.getJSONArray(FRIENDS_KEY));
            }
            if(response.has(GROUPS_KEY)){
                insertGroups(response.getJSONArray(GROUPS_KEY));
            }
            if(response.has(ALIAS_KEY)){
                saveAliases(response.getJSONObject(ALIAS_KEY));
            }
            if(response.has(MOMENT_BANS_KEY)){
                applyMomentBans(response.getJSONArray(MOMENT_BANS_KEY));
            }
            if(response.has(MOMENT_IGNORES_KEY)){
                applyMomentIgnores(response.getJSONArray(MOMENT_IGNORES_KEY));
            }
            if(response.has(BLACK_LIST_KEY)){
                insertBlackList(response.getJSONArray(BLACK_LIST_KEY));
            }
            if(response.has(SUBSCRIBES_KEY)){
                syncMediaAccounts(response.getJSONArray(SUBSCRIBES_KEY));
            }
        } catch (JSONException e) {
            // Callers read this flag after the call returns and stop, because the retry below has
            // already been issued.
            applyFailed = true;
            retryCurrentStep();
            e.printStackTrace();
        }
    }

    /**
     * The contains check keeps the list free of duplicates and in first-seen order, which decides
     * the batch order in step 8.
     */
    private void addPendingAccount(long accountID) {
        if(!pendingAccountIDs.contains(accountID)){
            pendingAccountIDs.add(accountID);
        }
    }

    /**
     * Converts every account object with AccountSimple.getModelFromJson and writes them with one
     * insertList call; unlike the other handlers it queues nothing.
     */
    private void insertAccounts(JSONArray data) throws JSONException {
        List<ContentModel> models = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            ContentModel model = AccountSimple.getModelFromJson(data.getJSONObject(i));
            models.add(model);
        }

        AccountSimple.insertList(models);
    }

    private void reportProgress(float progress){
        // Caps the posted value at 97, e.g. 98.5 posts 97, so only syncChatMutes reports 100; the
        // progress field itself is left unchanged.
        float target = progress > 97.0F ? 97.0F : progress;
        EventBus.getDefault()
                .post(new ProgressEvent(target));
    }
}
