package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;
import stubserver.StubServer.State;

/**
 * The stub server's chat endpoints: sending, pulling and recalling messages, muting a chat,
 * official accounts and stickers.
 *
 * <p>A sent message is stored and put into the inbox of each account that receives it (the peer
 * of a one-to-one chat, the other members of a group); /service/push/query hands an account its
 * inbox after the confirmKey it has already seen: {"messages":[{mid, mc, mt, st, sv, si, ts}],
 * "confirmKey":<last mid>}.
 */
public final class ChatEndpoints {
    /** How long after sending its sender may recall a message (a group's creator at any time). */
    static final long RECALL_WINDOW_MS = 120 * 1000;

    /** mid -> the stored message {mid, mc, mt, st, sv, si, ts}, sv as the sender sent it. */
    static final Map<Long, JSONObject> messages = new ConcurrentHashMap<>();
    /** account -> the messages it has to pull, in mid order. */
    public static final Map<Long, List<JSONObject>> inboxes = new ConcurrentHashMap<>();
    /** officialID -> {officialID, nickName, profile, introduction}; official accounts are made by their operators. */
    public static final Map<Long, JSONObject> officials = new ConcurrentHashMap<>();
    /** sticker key -> sticker {key, groupID, url, type, width, height, length}. */
    public static final Map<String, JSONObject> stickers = new ConcurrentHashMap<>();
    /** account -> the keys of its custom stickers, in order. */
    public static final Map<Long, List<String>> customStickers = new ConcurrentHashMap<>();
    /** account -> its other sticker groups (groupID -> the keys of their stickers), listed after its custom group. */
    public static final Map<Long, Map<String, List<String>>> groupStickers = new ConcurrentHashMap<>();

    private ChatEndpoints() {
    }

    static void register() {
        messages.clear();
        inboxes.clear();
        officials.clear();
        stickers.clear();
        customStickers.clear();
        groupStickers.clear();
        StubServer.register("/chat/message/send", ChatEndpoints::send);
        StubServer.register("/service/push/query", ChatEndpoints::query);
        StubServer.register("/chat/message/recall", ChatEndpoints::recall);
        StubServer.register("/chat/single/mute", ChatEndpoints::mute);
        StubServer.register("/service/official/find", ChatEndpoints::findOfficial);
        StubServer.register("/service/sticker/groups", ChatEndpoints::stickerGroups);
        StubServer.register("/service/sticker/group", ChatEndpoints::stickerGroup);
        StubServer.register("/service/sticker/check", ChatEndpoints::checkSticker);
        StubServer.register("/service/sticker/create", ChatEndpoints::createSticker);
        StubServer.register("/service/sticker/add", ChatEndpoints::addSticker);
        StubServer.register("/service/sticker/remove", ChatEndpoints::removeStickers);
        StubServer.register("/service/sticker/move", ChatEndpoints::moveStickers);
    }

    private static String required(Call call, String key) throws Failure {
        String value = call.params.optString(key, "");
        if (value.isEmpty()) throw new Failure(1, "missing " + key);
        return value;
    }

    private static long requiredLong(Call call, String key) throws Failure {
        try {
            return Long.parseLong(required(call, key));
        } catch (NumberFormatException e) {
            throw new Failure(1, "bad " + key);
        }
    }

    /**
     * The accounts that receive a message of the sender in the session: the peer of a one-to-one
     * chat (unless it blocked the sender, or takes no messages of strangers and the sender is not its
     * friend), the other members of a group the sender is in, every account for an official account's
     * own message (a user's message to it is only stored).
     */
    private static List<Long> recipients(long sender, int sessionType, long sessionValue) throws Exception {
        State state = StubServer.state();
        List<Long> out = new ArrayList<>();
        if (sessionType == 1) {
            if (!state.accounts.containsKey(sessionValue)) throw new Failure(1, "no such account");
            if (State.of(state.blocks, sessionValue).contains(sender)) throw new Failure(1, "blocked");
            JSONObject config = state.accounts.get(sessionValue).optJSONObject("config");
            if (config != null && !config.optBoolean("strangeMessage", true)
                    && !State.of(state.friends, sessionValue).contains(sender)) throw new Failure(1, "strangers' messages refused");
            out.add(sessionValue);
        } else if (sessionType == 2) {
            JSONObject group = state.groups.get(sessionValue);
            if (group == null) throw new Failure(1, "no such group");
            JSONArray members = group.optJSONArray("members");
            boolean member = false;
            for (int i = 0; members != null && i < members.length(); i++) {
                long id = members.getLong(i);
                if (id == sender) member = true;
                else out.add(id);
            }
            if (!member) throw new Failure(1, "not a member");
        } else if (sessionType == 0) {
            if (!officials.containsKey(sessionValue)) throw new Failure(1, "no such official account");
            // the official account's own message (its operators') goes to every account
            if (sender == sessionValue) {
                out.addAll(state.accounts.keySet());
            }
        } else {
            throw new Failure(1, "bad st");
        }
        return out;
    }

    /** Puts a copy of the message into the account's inbox, with the session as it sees it. */
    private static void deliver(long account, JSONObject message) throws JSONException {
        JSONObject copy = new JSONObject(message.toString());
        if (copy.getInt("st") == 1 && account != copy.getLong("si")) {
            copy.put("sv", copy.getLong("si"));
        }
        inboxes.computeIfAbsent(account, k -> new ArrayList<>());
        List<JSONObject> inbox = inboxes.get(account);
        synchronized (inbox) {
            inbox.add(copy);
        }
    }

    /** mc, mt, st, sv: stores the message and delivers it; the reply is its messageID. */
    private static Object send(Call call) throws Exception {
        return new JSONObject().put("messageID", sendAs(call.account(), required(call, "mc"),
                (int) requiredLong(call, "mt"), (int) requiredLong(call, "st"), requiredLong(call, "sv")));
    }

    /**
     * What another account's app sends (a test's peer): stores and delivers it, returns its mid. A sticker (type 9)
     * is sent by its key and goes on as the sticker's JSON; "sy" is the bubble style, 1 for a member's message.
     */
    public static long sendAs(long sender, String content, int type, int sessionType, long sessionValue) throws Exception {
        List<Long> to = recipients(sender, sessionType, sessionValue);
        if (type == 9 && !stickers.containsKey(content)) throw new Failure(1, "no such sticker");
        long mid = StubServer.state().ids.incrementAndGet();
        JSONObject message = new JSONObject()
                .put("mid", mid).put("mc", type == 9 ? stickers.get(content).toString() : content).put("mt", type)
                .put("st", sessionType).put("sv", sessionValue)
                .put("si", sender).put("ts", System.currentTimeMillis())
                .put("sy", ContactsEndpoints.member(StubServer.state().accounts.getOrDefault(sender, new JSONObject())) ? 1 : 0);
        messages.put(mid, message);
        for (long account : to) {
            deliver(account, message);
        }
        return mid;
    }

    /** A notice of the group without a sender (no "si": the app shows it as the group's system message) to the accounts. */
    static void tellGroup(long groupId, String text, List<Long> to) throws Exception {
        JSONObject notice = new JSONObject().put("mid", StubServer.state().ids.incrementAndGet()).put("mc", text).put("mt", 0)
                .put("st", 2).put("sv", groupId).put("ts", System.currentTimeMillis());
        for (long account : to) deliver(account, notice);
    }

    /** confirmKey: returns the account's inbox after what the calling device has seen. */
    private static Object query(Call call) throws Exception {
        long account = call.account();
        long confirmKey = call.params.optLong("confirmKey", 0);
        JSONArray out = new JSONArray();
        long last = confirmKey;
        List<JSONObject> inbox = inboxes.get(account);
        if (inbox != null) {
            synchronized (inbox) {
                for (JSONObject message : inbox) {
                    long mid = message.getLong("mid");
                    // kept: each device of the account reads the inbox after its own confirmKey
                    if (mid > confirmKey) {
                        out.put(message);
                        last = Math.max(last, mid);
                    }
                }
            }
        }
        return new JSONObject().put("messages", out).put("confirmKey", last);
    }

    /**
     * messageId: the sender (within two minutes) or the group's creator recalls a message; every
     * account of the chat, the sender too, gets a recall message (type 12) naming it. The sender's
     * copy of its own recalled text keeps the text ("originalText"), which its app offers to edit again.
     */
    private static Object recall(Call call) throws Exception {
        long account = call.account();
        long mid = requiredLong(call, "messageId");
        JSONObject message = messages.get(mid);
        if (message == null) throw new Failure(1, "no such message");
        long sender = message.getLong("si");
        int sessionType = message.getInt("st");
        long sessionValue = message.getLong("sv");
        boolean creator = sessionType == 2 && StubServer.state().groups.get(sessionValue) != null
                && StubServer.state().groups.get(sessionValue).optLong("creater") == account;
        boolean own = sender == account && System.currentTimeMillis() - message.getLong("ts") < RECALL_WINDOW_MS;
        if (!own && !creator) throw new Failure(1, "can't recall");
        JSONObject who = StubServer.state().accounts.get(account);
        String name = who == null ? "" : who.optJSONObject("basic") == null ? "" : who.getJSONObject("basic").optString("nickName");
        JSONObject content = new JSONObject().put("messageID", mid).put("replacementText", name + " 撤回了一条消息");
        long recallId = StubServer.state().ids.incrementAndGet();
        JSONObject recall = new JSONObject()
                .put("mid", recallId).put("mc", content.toString()).put("mt", 12)
                .put("st", sessionType).put("sv", sessionValue)
                .put("si", sender).put("ts", System.currentTimeMillis());
        messages.put(recallId, recall);
        for (long id : creator ? ContactsEndpoints.members(StubServer.state().groups.get(sessionValue))
                : recipients(sender, sessionType, sessionValue)) {
            if (id != sender) deliver(id, recall);
        }
        if (sender == account && message.getInt("mt") == 0) content.put("originalText", message.getString("mc"));
        deliver(sender, new JSONObject(recall.toString()).put("mc", content.toString()));
        return new JSONObject();
    }

    /** accountID, muteForAccount: turns the alerts of the chat with that account off or on. */
    private static Object mute(Call call) throws Exception {
        long account = call.account();
        long peer = requiredLong(call, "accountID");
        Set<Long> mutes = State.of(StubServer.state().mutes, account);
        if (Boolean.parseBoolean(required(call, "muteForAccount"))) {
            mutes.add(peer);
        } else {
            mutes.remove(peer);
        }
        return new JSONObject();
    }

    private static Object findOfficial(Call call) throws Exception {
        JSONObject official = officials.get(requiredLong(call, "officialId"));
        if (official == null) throw new Failure(1, "no such official account");
        return new JSONObject(official.toString());
    }

    private static List<String> custom(long account) {
        return customStickers.computeIfAbsent(account, k -> new ArrayList<>());
    }

    /** A sticker the account added to its custom group earlier (for a test's start). */
    public static void addCustomSticker(long account, String key, String url) throws JSONException {
        stickers.put(key, new JSONObject().put("key", key).put("groupID", "custom").put("url", url)
                .put("type", 0).put("width", 120).put("height", 120).put("length", 1000));
        custom(account).add(key);
    }

    /** A sticker of another group the account has (for a test's start). */
    public static void addGroupSticker(long account, String groupID, String key, String url) throws JSONException {
        stickers.put(key, new JSONObject().put("key", key).put("groupID", groupID).put("url", url)
                .put("type", 0).put("width", 120).put("height", 120).put("length", 1000));
        groupStickers.computeIfAbsent(account, k -> new LinkedHashMap<>()).computeIfAbsent(groupID, k -> new ArrayList<>())
                .add(key);
    }

    /** A checksum of the custom group: changes whenever its stickers or their order change. */
    private static String checksum(List<String> keys) {
        return Integer.toHexString(String.join(",", keys).hashCode());
    }

    /** The account's sticker groups: its custom group, then its others. */
    private static Object stickerGroups(Call call) throws Exception {
        List<String> keys = custom(call.account());
        JSONArray groups = new JSONArray().put(new JSONObject().put("groupID", "custom").put("checksum", checksum(keys)));
        for (Map.Entry<String, List<String>> group : groupStickers.getOrDefault(call.account(), Map.of()).entrySet()) {
            groups.put(new JSONObject().put("groupID", group.getKey()).put("checksum", checksum(group.getValue())));
        }
        return new JSONObject().put("groups", groups);
    }

    private static Object stickerGroup(Call call) throws Exception {
        long account = call.account();
        String groupID = required(call, "groupID");
        List<String> keys = "custom".equals(groupID) ? custom(account)
                : groupStickers.getOrDefault(account, Map.of()).get(groupID);
        if (keys == null) throw new Failure(1, "no such group");
        JSONArray list = new JSONArray();
        for (String key : keys) {
            list.put(stickers.get(key));
        }
        return new JSONObject().put("groupID", groupID).put("name", groupID).put("icon", "")
                .put("checksum", checksum(keys)).put("stickers", list.toString());
    }

    /** key, type: the known sticker, or where to upload its image first. */
    private static Object checkSticker(Call call) throws Exception {
        call.account();
        String key = required(call, "key");
        JSONObject sticker = stickers.get(key);
        if (sticker != null) return new JSONObject().put("sticker", sticker);
        String objectKey = "sticker/" + UUID.randomUUID();
        return new JSONObject().put("uploadInfo", new JSONObject()
                .put("bucket", "bainu-open").put("objectKey", objectKey).put("key", key)
                .put("url", System.getProperty(StubServer.SETTING, "") + "/" + objectKey)
                .put("groupID", "custom").put("type", call.params.optInt("type")));
    }

    /** key, url, width, height, length: makes the sticker known. */
    private static Object createSticker(Call call) throws Exception {
        call.account();
        String key = required(call, "key");
        JSONObject sticker = new JSONObject().put("key", key).put("groupID", "custom")
                .put("url", required(call, "url")).put("type", 0)
                .put("width", requiredLong(call, "width")).put("height", requiredLong(call, "height"))
                .put("length", call.params.optLong("length"));
        stickers.put(key, sticker);
        return new JSONObject(sticker.toString());
    }

    /** key: adds a known sticker at the end of the account's custom group. */
    private static Object addSticker(Call call) throws Exception {
        List<String> keys = custom(call.account());
        String key = required(call, "key");
        JSONObject sticker = stickers.get(key);
        if (sticker == null) throw new Failure(1, "no such sticker");
        synchronized (keys) {
            if (keys.contains(key)) throw new Failure(1, "already added");
            keys.add(key);
            return new JSONObject().put("sticker", sticker.toString()).put("checksum", checksum(keys));
        }
    }

    private static List<String> keysOf(Call call) throws Exception {
        JSONArray array = new JSONArray(required(call, "keys"));
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) keys.add(array.getString(i));
        return keys;
    }

    /** keys: removes those stickers from the account's custom group. */
    private static Object removeStickers(Call call) throws Exception {
        List<String> keys = custom(call.account());
        List<String> removed = keysOf(call);
        synchronized (keys) {
            keys.removeAll(removed);
            return new JSONObject().put("checksum", checksum(keys));
        }
    }

    /** keys: moves those stickers to the front of the custom group, in the given order. */
    private static Object moveStickers(Call call) throws Exception {
        List<String> keys = custom(call.account());
        List<String> moved = keysOf(call);
        synchronized (keys) {
            Map<String, Boolean> order = new LinkedHashMap<>();
            for (String key : moved) if (keys.contains(key)) order.put(key, true);
            for (String key : keys) order.put(key, true);
            keys.clear();
            keys.addAll(order.keySet());
            return new JSONObject().put("checksum", checksum(keys));
        }
    }
}
