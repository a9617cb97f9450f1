package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.State;

/**
 * The stub server's core endpoints: the session connect, the token calls and the start-up sync
 * stream (/service/sync/all).
 */
final class CoreEndpoints {
    private CoreEndpoints() {
    }

    static void register() {
        StubServer.register("/account/auth/connect", CoreEndpoints::connect);
        StubServer.register("/account/auth/choorai_token", CoreEndpoints::openIdToken);
        StubServer.register("/account/auth/oss_token", CoreEndpoints::storageToken);
        StubServer.register("/account/auth/sls_token", CoreEndpoints::storageToken);
        StubServer.register("/service/sync/all", CoreEndpoints::syncAll);
        StubServer.register("/service/addressbook/upload", CoreEndpoints::addressBook);
    }

    /**
     * Gives out a session. With the accountID and accessToken of a known account the session is
     * that account's, and the reply carries the account; without an account it is the device's, as
     * its form POSTs are (the account the device last signed in, 0 for none).
     */
    private static Object connect(Call call) throws JSONException {
        State state = StubServer.state();
        long accountId = call.params.optLong("accountID");
        JSONObject account = state.accounts.get(accountId);
        if (account == null || !account.getJSONObject("auth").optString("accessToken")
                .equals(call.params.optString("accessToken"))) {
            accountId = call.params.has("accountID") ? 0 : state.deviceAccount;
            account = null;
        }
        String sessionId = UUID.randomUUID().toString();
        state.sessions.put(sessionId, accountId);
        JSONObject device = call.params.optJSONObject("device");
        if (device != null) state.devices.put(sessionId, device);
        state.deviceAccount = accountId;
        JSONObject message = new JSONObject()
                .put("signToken", UUID.randomUUID().toString())
                .put("sessionId", sessionId);
        if (account != null) message.put("account", account);
        return message;
    }

    /** The openID that the mp host's calls carry: one per account, kept while the server runs. */
    private static Object openIdToken(Call call) throws Exception {
        long account = call.account();
        JSONObject record = StubServer.state().accounts.get(account);
        String token = record.optString("openID", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            record.put("openID", token);
        }
        return new JSONObject().put("token", token);
    }

    /** Short-lived upload/log credentials for the storage stand-ins, valid for an hour; no account needed (sign-up uploads its avatar first). */
    private static Object storageToken(Call call) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject()
                .put("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""))
                .put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""))
                .put("SecurityToken", UUID.randomUUID().toString())
                .put("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
    }

    /**
     * The account's contacts data as the app's framed text: a frame is one digit D, then the
     * length L of the payload in D digits, then the payload; the header envelope, the item count
     * (D then the count), one {"type","action","content"} frame per item, and "0" to end.
     */
    private static Object syncAll(Call call) throws Exception {
        long me = call.account();
        State state = StubServer.state();
        List<JSONObject> items = new ArrayList<>();
        Set<Long> people = new LinkedHashSet<>();
        people.addAll(State.of(state.friends, me));
        people.addAll(State.of(state.follows, me));
        people.addAll(State.of(state.blocks, me));
        people.addAll(State.of(state.momentBans, me));
        people.addAll(State.of(state.momentIgnores, me));
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject group : state.groups.values()) {
            JSONArray members = group.getJSONArray("members");
            boolean member = false;
            for (int i = 0; i < members.length(); i++) member |= members.getLong(i) == me;
            if (!member) continue;
            groups.add(group);
            for (int i = 0; i < members.length(); i++) people.add(members.getLong(i));
        }
        people.remove(me);
        for (long id : people) {
            JSONObject account = state.accounts.get(id);
            if (account != null) items.add(item(0, accountSimple(account).toString()));
        }
        addIds(items, 2, State.of(state.friends, me));
        addIds(items, 3, State.of(state.blocks, me));
        addIds(items, 4, State.of(state.momentBans, me));
        addIds(items, 5, State.of(state.momentIgnores, me));
        addIds(items, 6, State.of(state.mutes, me));
        for (Map.Entry<Long, String> alias : state.aliases.computeIfAbsent(me, k -> new java.util.concurrent.ConcurrentHashMap<>()).entrySet()) {
            items.add(item(7, new JSONObject().put("accountID", alias.getKey()).put("alias", alias.getValue()).toString()));
        }
        for (JSONObject group : groups) items.add(item(8, ContactsEndpoints.seenBy(group, me).toString()));
        Map<Integer, JSONObject> notes = state.notebooks.get(me);
        if (notes != null) for (JSONObject note : notes.values()) items.add(item(9, note.toString()));
        addIds(items, 10, State.of(state.follows, me));

        StringBuilder stream = new StringBuilder(frame(StubServer.envelope(0, "", null).toString()));
        String count = String.valueOf(items.size());
        stream.append(count.length()).append(count);
        for (JSONObject item : items) stream.append(frame(item.toString()));
        return stream.append('0').toString();
    }

    /**
     * Takes the phone's contacts (a JSON text of [{name, phone}]) and answers the accounts whose
     * mobile is among them, as AccountBrief {i, n, p}.
     */
    private static Object addressBook(Call call) throws Exception {
        long me = call.account();
        JSONArray contacts = new JSONArray(call.params.optString("contacts", "[]"));
        Map<String, Long> phones = ContactsEndpoints.phones();
        Set<Long> found = new LinkedHashSet<>();
        for (int i = 0; i < contacts.length(); i++) {
            Long id = phones.get(ContactsEndpoints.digits(contacts.getJSONObject(i).optString("phone")));
            if (id != null && id != me) found.add(id);
        }
        JSONArray accounts = new JSONArray();
        // the short form with the relation bits ("r"), which the app's AccountBriefParser requires
        for (long id : found) accounts.put(ContactsEndpoints.brief(me, id));
        return new JSONObject().put("accounts", accounts);
    }

    /** The short account record (sync type 0) of an account object. */
    static JSONObject accountSimple(JSONObject account) throws JSONException {
        JSONObject basic = account.getJSONObject("basic");
        JSONObject simple = new JSONObject()
                .put("accountID", account.getLong("accountID"))
                .put("nickName", basic.optString("nickName"))
                .put("signinTime", basic.optLong("signinTime"))
                .put("gender", basic.optInt("gender"))
                .put("marriage", basic.optInt("marriage"));
        JSONArray profiles = basic.optJSONArray("profiles");
        if (profiles != null && profiles.length() > 0) simple.put("profile", profiles.getString(0));
        for (String key : new String[]{"birthday", "bainuID", "cover"}) {
            if (basic.has(key)) simple.put(key, basic.getString(key));
        }
        if (basic.has("surName")) simple.put("surname", basic.getString("surName"));
        return simple;
    }

    private static void addIds(List<JSONObject> items, int type, Set<Long> ids) throws JSONException {
        for (long id : ids) items.add(item(type, String.valueOf(id)));
    }

    private static JSONObject item(int type, String content) throws JSONException {
        return new JSONObject().put("type", type).put("action", 0).put("content", content);
    }

    private static String frame(String payload) {
        String length = String.valueOf(payload.length());
        return length.length() + length + payload;
    }
}
