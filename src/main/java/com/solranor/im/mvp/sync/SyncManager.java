/*
 * Mirrors the server's full account state into the local database during a chunked download.
 * startSync opens a ChunkedDownloadReader with this object as listener, and onItem decodes each
 * JSON item, writes it and remembers its key in a set for its type. onSyncFinish then walks the
 * types in a fixed order and prunes local rows whose keys were not received; groups are handled by
 * dropping the current account from their member lists instead of deleting them. Progress goes out
 * on EventBus as a ScaleEvent that runs from 0 to 91 over the items and then steps to 100 through
 * the nine cleanup steps. onError restarts the whole download after one second.
 */
package com.solranor.im.mvp.sync;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solranor.im.actions.SyncAllAction;
import com.solranor.im.events.RefreshEvent;
import com.solranor.im.events.ScaleEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Account;
import com.solranor.im.model.Alias;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.ChatMute;
import com.solranor.im.model.Follow;
import com.solranor.im.model.Friend;
import com.solranor.im.model.Group;
import com.solranor.im.model.MomentBans;
import com.solranor.im.model.MomentIgnores;
import com.solranor.im.model.Notebook;
import com.solranor.im.mvp.bean.parser.ContentEnvelope;
import com.solranor.im.mvp.net.ChunkedDownloadReader;
import com.solranor.im.utils.LineCalculator;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ModelUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

/**
 * Receives each parsed sync item, stores it locally and records its id; after all items arrive,
 * onSyncFinish removes local rows the server no longer listed and reports progress through
 * ScaleEvent.
 */
public class SyncManager implements ChunkedDownloadReader.SyncListener {
    private static final Logger LOG = new Logger(SyncManager.class);

    /**
     * Share of the progress scale given to the item download; the nine cleanup steps in
     * onSyncFinish add one each, so the last ScaleEvent carries 91 + 9 = 100.
     */
    private final int totalWeight = 91;

    // Ids received during the sync; local rows not listed here are removed afterwards
    private final Set<Long> friendIds = new HashSet<>();
    private final Set<Long> blockIds = new HashSet<>();
    private final Set<Long> momentBanIds = new HashSet<>();
    private final Set<Long> momentIgnoreIds = new HashSet<>();
    private final Set<Long> muteIds = new HashSet<>();
    private final Set<Long> aliasIds = new HashSet<>();
    private final Set<Integer> notebookIds = new HashSet<>();
    private final Set<Long> followIds = new HashSet<>();
    private final Set<Long> groupIds = new HashSet<>();
    // Set when an item cannot be decoded; its id is unknown, so no local rows are pruned
    private boolean decodeFailed = false;

    /**
     * Number of items decoded into content in the current pass; a null item and onError both set
     * it back to zero.
     */
    private int processedCount = 0;
    /**
     * Bound to the main looper, so the retry in onError runs startSync on the main thread.
     */
    private final Handler mainHandler;

    public SyncManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Routes the item's key into the set for its type; a type not listed here is still stored by
     * onItem but is never pruned.
     */
    private void collectId(ContentModel item) {
        if (item instanceof Friend) {
            friendIds.add(((Friend) item).getAccountID());
        } else if (item instanceof Blocks) {
            blockIds.add(((Blocks) item).getAccountID());
        } else if (item instanceof MomentBans) {
            momentBanIds.add(((MomentBans) item).getAccountID());
        } else if (item instanceof MomentIgnores) {
            momentIgnoreIds.add(((MomentIgnores) item).getAccountID());
        } else if (item instanceof ChatMute) {
            muteIds.add(((ChatMute) item).getAccountID());
        } else if (item instanceof Alias) {
            aliasIds.add(((Alias) item).getAccountID());
        } else if (item instanceof Notebook) {
            // Notebook keys are Integers, unlike the Long keys of the other sets, which matters
            // for the equals-based lookup in removeUnlisted.
            notebookIds.add(((Notebook) item).getDocumentID());
        } else if (item instanceof Follow) {
            followIds.add(((Follow) item).getAccountID());
        } else if (item instanceof Group) {
            groupIds.add(((Group) item).getGroupID());
        }
    }

    /**
     * Receives the primary-key column name and up to five keys joined by commas, as produced by
     * removeUnlisted.
     */
    private interface ChunkWriter {
        void write(String column, String ids);
    }

    /**
     * Stale groups are not deleted; instead the signed-in account is dropped from each one's
     * comma-separated member list, and the groups are saved back.
     */
    private void deleteMeFromGroup() {
        LOG.debug("deleteMeFromGroup");
        removeUnlisted(Group.class, groupIds, (column, ids) -> {
            final String inArgs = ids;
            LOG.debug("inArgs: " + inArgs);
            final Account account = AccountManager.getInstance().getAccount();
            // Each id of the comma-joined chunk is bound as its own parameter.
            final String[] args = inArgs.split(",");
            final List<Group> models = Database.of(Group.class).query(inClause(column, args.length), args);
            if (models == null || models.isEmpty()) return;
            for (Group one: models) {
                final String members = one.getMembers();
                if (TextUtils.isEmpty(members)) continue;
                // A string made only of commas splits into an empty array, which the next check
                // skips.
                final String[] arr = members.split(",");
                if (arr.length <= 0) continue;
                final StringBuilder strbuild = new StringBuilder();
                for (String temp: arr) {
                    LOG.debug("member: " + temp);
                    // Entries that fail the digits check are dropped as well. Example: members
                    // 12,x,34 with account id 34 builds 12, and, once the trailing comma is
                    // removed, stores 12; if nothing is kept the members become an empty string.
                    if (LineCalculator.isDigitsOnly(temp) && !Long.valueOf(temp).equals(account.getAccountID())) {
                        strbuild.append(temp);
                        strbuild.append(",");
                    }
                }
                if (strbuild.length() > 0)
                    strbuild.deleteCharAt(strbuild.length() - 1);
                one.setMembers(strbuild.toString());
            }
            Database.of(Group.class).saveAll(models);
        });
    }

    /**
     * Deletes every local row of modelClass whose primary key was not received during the sync,
     * unless an item failed to decode.
     */
    private <Model extends ContentModel> void removeUnlistedByIds(final Class<Model> modelClass, Set inArgs) {
        removeUnlisted(modelClass, inArgs, (column, ids) -> {
            final String[] args = ids.split(",");
            Database.of(modelClass).delete(inClause(column, args.length), args);
        });
    }

    // `column` IN (?,?,...) with one placeholder per id
    private static String inClause(String column, int count) {
        return "`" + column + "` IN (" + TextUtils.join(",", Collections.nCopies(count, "?")) + ")";
    }

    // Hands the primary keys of local rows missing from inArgs to step, five at a time
    private <Model extends ContentModel> void removeUnlisted(final Class<Model> modelClass, Set inArgs, ChunkWriter step) {
        // A decode failure means some item's key was never recorded, so pruning here would remove
        // rows the server still has.
        if (decodeFailed) return;
        final String key = Database.of(modelClass).getPrimaryKey();
        // Only the primary-key column is loaded, since nothing else is needed to decide which rows
        // are stale.
        final List<Model> result = Database.of(modelClass).selectColumns(null, null, new String[]{key});
        if (result != null) {
            final Set<Model> cleared = new HashSet<>();
            for (Model temp : result) {
                // Set.contains uses equals, so the field value must be boxed to the same type as
                // the set's elements; otherwise no row matches and all rows count as stale.
                if (inArgs.contains(ModelUtils.getFieldValue(temp, key)))
                    cleared.add(temp);
            }
            result.removeAll(cleared);
            if (!result.isEmpty()) {
                do {
                    List<Model> clipped;
                    if (result.size() > 5) {
                        // subList is a view of result, and clipped.clear() below removes those
                        // rows from result itself, which shrinks the list and ends the loop.
                        // Example: 12 stale rows reach step as chunks of 5, 5 and 2.
                        clipped = result.subList(0, 5);
                    } else {
                        clipped = result.subList(0, result.size());
                    }

                    StringBuilder strbuild = new StringBuilder();
                    for (Model temp : clipped) {
                        strbuild.append(ModelUtils.getFieldValue(temp, key).toString());
                        strbuild.append(',');
                    }
                    clipped.clear();
                    // Drops the trailing comma; the chunk is never empty because the loop runs
                    // only while result has rows.
                    strbuild.deleteCharAt(strbuild.length() - 1);
                    step.write(key, strbuild.toString());
                } while(!result.isEmpty());
            }
        }
    }

    @Override
    public void onItem(final JSONObject data, final int total) {
        // A null item resets the counter and reports zero progress without touching the database.
        if (data == null) {
            processedCount = 0;
            EventBus.getDefault().post(new ScaleEvent(0));
            return;
        }
        try {
            // A JSONException from decoding skips the item; an envelope without content neither
            // counts toward progress nor records a key.
            ContentEnvelope model = (ContentEnvelope) new ContentEnvelope().decode(data);
            ContentModel item = model.getContent();
            if (item != null) {
                collectId(item);
                item.replace();
                ++processedCount;
                // The product is cast before dividing by total, so the division is done in float.
                // Example: 100 of 200 items gives 100 * 91 / 200 = 45.5; a total of zero yields
                // Infinity rather than an exception.
                EventBus.getDefault().post(new ScaleEvent((float) (processedCount * totalWeight) / total));
            }
        } catch(JSONException e) {
            decodeFailed = true;
            Logger.global().error(e.getMessage(), e);
        }
    }

    @Override
    public void onSyncFinish() {
        // Each type is pruned before its progress step is posted, so 92 through 100 mark finished
        // cleanup steps; RefreshEvent comes last, after every prune.
        removeUnlistedByIds(Friend.class, friendIds);
        EventBus.getDefault().post(new ScaleEvent(totalWeight + 1.f));
        removeUnlistedByIds(Blocks.class, blockIds);
        EventBus.getDefault().post(new ScaleEvent(totalWeight + 2.f));
        removeUnlistedByIds(MomentBans.class, momentBanIds);
        EventBus.getDefault().post(new ScaleEvent(totalWeight + 3.f));
        removeUnlistedByIds(MomentIgnores.class, momentIgnoreIds);
        EventBus.getDefault().post(new ScaleEvent(totalWeight + 4.f));
        removeUnlistedByIds(ChatMute.class, muteIds);
        EventBus.getDefault().post(new ScaleEvent(totalWeight + 5.f));
        removeUnlistedByIds(Alias.class, aliasIds);
        EventBus.getDefault().post(new ScaleEvent(totalWeight + 6.f));
        removeUnlistedByIds(Notebook.class, notebookIds);
        EventBus.getDefault().post(new ScaleEvent(totalWeight + 7.f));
        removeUnlistedByIds(Follow.class, followIds);
        EventBus.getDefault().post(new ScaleEvent(totalWeight + 8.f));

        deleteMeFromGroup();
        EventBus.getDefault().post(new ScaleEvent(totalWeight + 9.f));
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Each call builds a new reader for the full-sync action and registers this manager as its
     * listener.
     */
    public void startSync() {
        ChunkedDownloadReader reader = new ChunkedDownloadReader(new SyncAllAction());
        reader.startDownload(this);
    }

    @Override
    public void onError(Throwable err) {
        // Counting starts again from zero because the retry downloads every item again.
        processedCount = 0;
        mainHandler.postDelayed(this::startSync, 1000);
        Logger.global().error(err.getMessage(), err);
    }
}
