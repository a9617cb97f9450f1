package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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
 * The stub server's contacts endpoints: profiles and visits, follows, friend requests and friends,
 * the address book analysis, groups (create, find, join, invite, remove, quit, dissolve, edit), QR codes,
 * nearby people and the own profile. Relations are told to the app as bits, from the caller's
 * side: 1 friends, 4 the caller asked to be friends, 8 the other asked the caller, 0x10 the caller
 * follows, 0x20 the other follows the caller.
 */
public final class ContactsEndpoints {
    static final int FRIEND = 1;
    static final int ASKED = 4;
    static final int ASKS_ME = 8;
    static final int FOLLOWING = 0x10;
    static final int FOLLOWER = 0x20;
    private static final int PAGE_SIZE = 20;

    /** target -> (who asked to be friends -> when), in asking order. */
    static final Map<Long, Map<Long, Long>> requests = new ConcurrentHashMap<>();
    /** visited account -> (visitor -> last visit), in visit order. */
    static final Map<Long, Map<Long, Long>> visits = new ConcurrentHashMap<>();
    /** QR key -> {type, id}; and "type:id" -> its key, so a card keeps its code. */
    static final Map<String, JSONObject> qrCodes = new ConcurrentHashMap<>();
    static final Map<String, String> qrKeys = new ConcurrentHashMap<>();
    /** invite id -> group, and group -> its invite id. */
    static final Map<String, Long> invites = new ConcurrentHashMap<>();
    static final Map<Long, String> groupInvites = new ConcurrentHashMap<>();
    /** account -> {latitude, longitude} of the accounts that show themselves to people nearby. */
    static final Map<Long, double[]> locations = new ConcurrentHashMap<>();

    private ContactsEndpoints() {
    }

    static void register() {
        for (Map<?, ?> map : new Map<?, ?>[]{requests, visits, qrCodes, qrKeys, invites, groupInvites, locations}) {
            map.clear();
        }
        StubServer.register("/service/account/find", ContactsEndpoints::findAccount);
        StubServer.register("/service/account/visit_list", ContactsEndpoints::visitList);
        StubServer.register("/service/follow/follow", ContactsEndpoints::follow);
        StubServer.register("/service/follow/unfollow", ContactsEndpoints::unfollow);
        StubServer.register("/service/follow/followers", call -> followList(call, true));
        StubServer.register("/service/follow/follows", call -> followList(call, false));
        StubServer.register("/service/friend/request", ContactsEndpoints::requestFriend);
        StubServer.register("/service/friend/accept", ContactsEndpoints::acceptFriend);
        StubServer.register("/service/friend/candidates", ContactsEndpoints::candidates);
        StubServer.register("/service/friend/delete_candidates", ContactsEndpoints::deleteCandidates);
        StubServer.register("/service/friend/delete", ContactsEndpoints::deleteFriend);
        StubServer.register("/service/friend/setup", ContactsEndpoints::setupFriend);
        StubServer.register("/service/addressbook/analyze", ContactsEndpoints::analyzeAddressBook);
        StubServer.register("/chat/group/create_info", call -> new JSONObject()
                .put("info", "建群后可以邀请好友加入，群主可以修改群名称和群公告").put("button", "创建群聊"));
        StubServer.register("/chat/group/create", ContactsEndpoints::createGroup);
        StubServer.register("/chat/group/find", ContactsEndpoints::findGroup);
        StubServer.register("/chat/group/join", ContactsEndpoints::joinGroup);
        StubServer.register("/chat/group/invite", ContactsEndpoints::inviteToGroup);
        StubServer.register("/chat/group/remove", ContactsEndpoints::removeFromGroup);
        StubServer.register("/chat/group/quit", ContactsEndpoints::quitGroup);
        StubServer.register("/chat/group/dissolve", ContactsEndpoints::dissolveGroup);
        StubServer.register("/chat/group/edit", ContactsEndpoints::editGroup);
        StubServer.register("/service/qrcode/create", ContactsEndpoints::createQrCode);
        StubServer.register("/service/qrcode/read", ContactsEndpoints::readQrCode);
        StubServer.register("/service/location/peoples", ContactsEndpoints::nearbyPeople);
        StubServer.register("/service/location/close_nearby", call -> {
            locations.remove(call.account());
            return new JSONObject();
        });
        StubServer.register("/account/mine/update", ContactsEndpoints::updateProfile);
        StubServer.register("/account/mine/edit_bainu_id_check", call -> {
            if (account(call.account()).optBoolean("bainuIDEdited")) {
                throw new Failure(10000, "巴音号只能修改一次");
            }
            return new JSONObject();
        });
    }

    // accounts

    static JSONObject account(long id) throws Failure {
        JSONObject account = StubServer.state().accounts.get(id);
        if (account == null) throw new Failure(10001, "用户不存在");
        return account;
    }

    /** The account's nickname, as a notice names it. */
    static String nickName(long id) throws Failure, JSONException {
        return account(id).getJSONObject("basic").optString("nickName");
    }

    private static long target(Call call) throws Failure {
        long id = call.params.optLong("accountID");
        account(id);
        return id;
    }

    /** The relation bits of other, seen from me. */
    static int relation(long me, long other) {
        State state = StubServer.state();
        int bits = 0;
        if (State.of(state.friends, me).contains(other)) bits |= FRIEND;
        if (requests.getOrDefault(other, Collections.emptyMap()).containsKey(me)) bits |= ASKED;
        if (requests.getOrDefault(me, Collections.emptyMap()).containsKey(other)) bits |= ASKS_ME;
        if (State.of(state.follows, me).contains(other)) bits |= FOLLOWING;
        if (State.of(state.follows, other).contains(me)) bits |= FOLLOWER;
        return bits;
    }

    /** The short form lists use: {i, n, p, r} with r the relation bits. */
    static JSONObject brief(long me, long id) throws Exception {
        JSONObject basic = account(id).getJSONObject("basic");
        JSONArray profiles = basic.optJSONArray("profiles");
        return new JSONObject().put("i", id).put("n", basic.optString("nickName"))
                .put("p", profiles != null && profiles.length() > 0 ? profiles.getString(0) : "")
                .put("r", relation(me, id));
    }

    private static int followerCount(long id) {
        int count = 0;
        for (Set<Long> followed : StubServer.state().follows.values()) {
            if (followed.contains(id)) count++;
        }
        return count;
    }

    /**
     * An account's profile for the caller: its basic fields, counts and the relation; viewing
     * another's profile (mode 1) is a visit, unless the viewer visits unseen.
     */
    private static Object findAccount(Call call) throws Exception {
        long me = call.account();
        long id = target(call);
        JSONObject account = account(id);
        JSONObject basic = account.getJSONObject("basic");
        JSONObject config = account.optJSONObject("config");
        JSONObject other = account.optJSONObject("other");
        JSONObject detail = CoreEndpoints.accountSimple(account);
        for (String key : new String[]{"surName", "address", "introduction", "profession", "signature", "interest", "vCover"}) {
            if (basic.has(key)) detail.put(key, basic.get(key));
        }
        JSONArray profiles = basic.optJSONArray("profiles");
        detail.put("profiles", profiles == null ? new JSONArray() : profiles)
                .put("relationship", relation(me, id))
                .put("follower", followerCount(id))
                .put("following", State.of(StubServer.state().follows, id).size())
                .put("like", MomentsEndpoints.likesOf(id))
                .put("visit", visits.getOrDefault(id, Collections.emptyMap()).size())
                .put("hideFollowing", config != null && config.optBoolean("hideFollowing"))
                .put("hideFollower", config != null && config.optBoolean("hideFollower"));
        if (other != null) {
            detail.put("memberPoint", other.optInt("memberPoint"))
                    .put("status", member(account) ? 1 : 0);
        }
        double[] mine = locations.get(me);
        double[] theirs = locations.get(id);
        if (id != me && mine != null && theirs != null) detail.put("distance", distance(mine, theirs));
        JSONObject myConfig = account(me).optJSONObject("config");
        if (id != me && call.params.optInt("mode") == 1 && (myConfig == null || !myConfig.optBoolean("stealthVisit"))) {
            Map<Long, Long> visitors = visits.computeIfAbsent(id, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
            visitors.remove(me);
            visitors.put(me, System.currentTimeMillis());
            if (other != null) other.put("visit", visitors.size());
        }
        return detail;
    }

    /** The people who viewed the caller's profile, the latest first, a page at a time. */
    private static Object visitList(Call call) throws Exception {
        long me = call.account();
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(visits.getOrDefault(me, Collections.emptyMap()).entrySet());
        Collections.reverse(entries);
        int page = call.params.optInt("page");
        JSONArray list = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(entries.size(), (page + 1) * PAGE_SIZE); i++) {
            JSONObject visitor = person(me, entries.get(i).getKey());
            list.put(visitor.put("timestamp", entries.get(i).getValue()));
        }
        return new JSONObject().put("visits", list).put("more", entries.size() > (page + 1) * PAGE_SIZE);
    }

    /** Whether the account is a member: its paid membership has not run out. */
    static boolean member(JSONObject account) {
        JSONObject other = account.optJSONObject("other");
        return other != null && other.optLong("paidExpireTime") > System.currentTimeMillis();
    }

    /** A person in the nearby and visitor lists. */
    private static JSONObject person(long me, long id) throws Exception {
        JSONObject account = account(id);
        JSONObject person = CoreEndpoints.accountSimple(account);
        JSONObject basic = account.getJSONObject("basic");
        if (basic.has("introduction")) person.put("introduction", basic.getString("introduction"));
        JSONObject other = account.optJSONObject("other");
        person.put("memberPoint", other == null ? 0 : other.optInt("memberPoint")).put("status", member(account) ? 1 : 0)
                .put("profile", person.optString("profile"));
        return person;
    }

    // follows

    private static Object follow(Call call) throws Exception {
        long me = call.account();
        long id = target(call);
        if (id == me) throw new Failure(10001, "不能关注自己");
        // a new follower is told in the notification centre's follower tab (type 16)
        if (State.of(StubServer.state().follows, me).add(id)) MomentsEndpoints.notify(id, me, 16, "", new JSONObject());
        return CoreEndpoints.accountSimple(account(id));
    }

    private static Object unfollow(Call call) throws Exception {
        State.of(StubServer.state().follows, call.account()).remove(target(call));
        return new JSONObject();
    }

    /**
     * An account's followers or the accounts it follows, by account id, after lastID; another's
     * list that its owner hides is refused.
     */
    private static Object followList(Call call, boolean followers) throws Exception {
        long me = call.account();
        long id = target(call);
        JSONObject config = account(id).optJSONObject("config");
        if (id != me && config != null && config.optBoolean(followers ? "hideFollower" : "hideFollowing")) {
            throw new Failure(10001, "对方没有公开");
        }
        List<Long> ids = new ArrayList<>();
        if (followers) {
            for (Map.Entry<Long, Set<Long>> entry : StubServer.state().follows.entrySet()) {
                if (entry.getValue().contains(id)) ids.add(entry.getKey());
            }
        } else {
            ids.addAll(State.of(StubServer.state().follows, id));
        }
        Collections.sort(ids);
        long lastId = call.params.optLong("lastID");
        JSONArray accounts = new JSONArray();
        int left = 0;
        for (long each : ids) {
            if (each <= lastId || StubServer.state().accounts.get(each) == null) continue;
            if (accounts.length() < PAGE_SIZE) accounts.put(brief(me, each));
            else left++;
        }
        return new JSONObject().put("accounts", accounts).put("more", left > 0).put("clear", lastId == 0);
    }

    // friends

    private static void befriend(long a, long b) {
        State state = StubServer.state();
        State.of(state.friends, a).add(b);
        State.of(state.friends, b).add(a);
        requests.getOrDefault(a, Collections.emptyMap()).remove(b);
        requests.getOrDefault(b, Collections.emptyMap()).remove(a);
    }

    /**
     * Asks to be friends; when the other asked first, or lets anyone add it (friendVerify off),
     * the two are friends at once. The reply's "relationship" is the relation that follows.
     */
    private static Object requestFriend(Call call) throws Exception {
        long me = call.account();
        long id = target(call);
        if (id == me) throw new Failure(10001, "不能添加自己为好友");
        if (State.of(StubServer.state().blocks, id).contains(me)) throw new Failure(10001, "对方拒绝了你的好友申请");
        JSONObject config = account(id).optJSONObject("config");
        boolean verify = config == null || config.optBoolean("friendVerify", true);
        if ((relation(me, id) & FRIEND) == 0) {
            if (!verify || (relation(me, id) & ASKS_ME) != 0) {
                befriend(me, id);
            } else {
                requests.computeIfAbsent(id, k -> Collections.synchronizedMap(new LinkedHashMap<>()))
                        .put(me, System.currentTimeMillis());
            }
        }
        return new JSONObject().put("relationship", relation(me, id));
    }

    private static Object acceptFriend(Call call) throws Exception {
        long me = call.account();
        long id = target(call);
        if ((relation(me, id) & (ASKS_ME | FRIEND)) == 0) throw new Failure(10001, "好友申请已失效");
        befriend(me, id);
        return new JSONObject().put("relationship", relation(me, id));
    }

    /** The people who asked the caller to be friends, the latest first, after lastID. */
    private static Object candidates(Call call) throws Exception {
        long me = call.account();
        List<Long> ids = new ArrayList<>(requests.getOrDefault(me, Collections.emptyMap()).keySet());
        Collections.reverse(ids);
        int start = ids.indexOf(call.params.optLong("lastID")) + 1;
        JSONArray accounts = new JSONArray();
        for (int i = start; i < Math.min(ids.size(), start + PAGE_SIZE); i++) accounts.put(brief(me, ids.get(i)));
        return new JSONObject().put("accounts", accounts).put("more", ids.size() > start + PAGE_SIZE);
    }

    private static Object deleteCandidates(Call call) throws Exception {
        JSONArray ids = new JSONArray(call.params.optString("accountIDs", "[]"));
        Map<Long, Long> asked = requests.getOrDefault(call.account(), Collections.emptyMap());
        for (int i = 0; i < ids.length(); i++) asked.remove(ids.getLong(i));
        return new JSONObject();
    }

    private static Object deleteFriend(Call call) throws Exception {
        long me = call.account();
        long id = target(call);
        State state = StubServer.state();
        State.of(state.friends, me).remove(id);
        State.of(state.friends, id).remove(me);
        return new JSONObject().put("relationship", relation(me, id));
    }

    /** Sets what the caller keeps about an account: alias, block, moment ban and ignore. */
    private static Object setupFriend(Call call) throws Exception {
        long me = call.account();
        long id = target(call);
        State state = StubServer.state();
        if (call.params.has("alias")) {
            Map<Long, String> aliases = state.aliases.computeIfAbsent(me, k -> new ConcurrentHashMap<>());
            String alias = call.params.optString("alias");
            if (alias.isEmpty()) aliases.remove(id);
            else aliases.put(id, alias);
        }
        setFlag(call, "blackList", State.of(state.blocks, me), id);
        setFlag(call, "momentBan", State.of(state.momentBans, me), id);
        setFlag(call, "momentIgnore", State.of(state.momentIgnores, me), id);
        return new JSONObject();
    }

    private static void setFlag(Call call, String key, Set<Long> set, long id) {
        if (!call.params.has(key)) return;
        if (Boolean.parseBoolean(call.params.optString(key))) set.add(id);
        else set.remove(id);
    }

    // address book

    /** A phone number as compared: its digits, a leading country code 86 dropped ("+86 138 0013 8000" is "13800138000"). */
    static String digits(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.length() > 11 && digits.startsWith("86") ? digits.substring(2) : digits;
    }

    /** The accounts signed in with a phone number: its digits -> account. */
    static Map<String, Long> phones() throws JSONException {
        Map<String, Long> phones = new LinkedHashMap<>();
        for (JSONObject account : StubServer.state().accounts.values()) {
            String mobile = digits(account.getJSONObject("auth").optString("mobile"));
            if (!mobile.isEmpty()) phones.put(mobile, account.getLong("accountID"));
        }
        return phones;
    }

    /**
     * Which of the phone numbers are accounts: "friends" (the caller's friends) and "signins"
     * (others), each keyed by the number as sent, in quotes, e.g. "\"138 0000 0000\"".
     */
    private static Object analyzeAddressBook(Call call) throws Exception {
        long me = call.account();
        JSONArray numbers = new JSONArray(call.params.optString("phones", "[]"));
        Map<String, Long> phones = phones();
        JSONObject friends = new JSONObject();
        JSONObject signins = new JSONObject();
        for (int i = 0; i < numbers.length(); i++) {
            String phone = numbers.getString(i);
            Long id = phones.get(digits(phone));
            if (id == null || id == me) continue;
            ((relation(me, id) & FRIEND) != 0 ? friends : signins).put("\"" + phone + "\"", id);
        }
        return new JSONObject().put("friends", friends).put("signins", signins);
    }

    // groups

    static JSONObject group(long groupId) throws Failure {
        JSONObject group = StubServer.state().groups.get(groupId);
        if (group == null) throw new Failure(10001, "群聊不存在");
        return group;
    }

    static List<Long> members(JSONObject group) throws JSONException {
        JSONArray array = group.getJSONArray("members");
        List<Long> members = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) members.add(array.getLong(i));
        return members;
    }

    private static void setMembers(JSONObject group, List<Long> members) throws JSONException {
        group.put("members", new JSONArray(members));
    }

    /** A group as a member sees it: its fields and that member's own "alert". */
    static JSONObject seenBy(JSONObject group, long me) throws JSONException {
        return new JSONObject(group.toString()).put("alert", !State.of(StubServer.state().groupMutes, group.getLong("groupID")).contains(me));
    }

    /** A group as the app stores it, for the member: its fields with the members' accounts in place of their ids. */
    static JSONObject groupForApp(JSONObject group, long me) throws Exception {
        JSONObject copy = seenBy(group, me);
        JSONArray members = new JSONArray();
        for (long id : members(group)) members.put(CoreEndpoints.accountSimple(account(id)));
        return copy.put("members", members);
    }

    private static JSONObject memberGroup(Call call) throws Exception {
        JSONObject group = group(call.params.optLong("groupID"));
        if (!members(group).contains(call.account())) throw new Failure(10001, "你不在这个群聊中");
        return group;
    }

    private static void requireCreator(Call call, JSONObject group) throws Exception {
        if (group.getLong("creater") != call.account()) throw new Failure(10001, "只有群主可以这样做");
    }

    private static Object createGroup(Call call) throws Exception {
        long me = call.account();
        long groupId = StubServer.state().ids.incrementAndGet();
        JSONObject group = new JSONObject().put("groupID", groupId).put("name", call.params.optString("name"))
                .put("notice", "").put("establishTime", System.currentTimeMillis()).put("creater", me)
                .put("members", new JSONArray().put(me));
        StubServer.state().groups.put(groupId, group);
        return groupForApp(group, me);
    }

    /** The group of an invite id (or, for a member, of a group id), to preview before joining. */
    private static Object findGroup(Call call) throws Exception {
        String inviteId = call.params.optString("inviteID");
        JSONObject group;
        if (!inviteId.isEmpty()) {
            Long groupId = invites.get(inviteId);
            if (groupId == null) throw new Failure(10001, "邀请已失效");
            group = group(groupId);
        } else {
            group = memberGroup(call);
        }
        return preview(call.account(), group);
    }

    /** The invite link of a group, as a member shares it ("group_invite" links the app opens). */
    public static String inviteLink(long groupId) {
        String inviteId = groupInvites.computeIfAbsent(groupId, k -> UUID.randomUUID().toString().replace("-", ""));
        invites.put(inviteId, groupId);
        return "https://www.app.example/web/share/group_invite/id/" + inviteId;
    }

    private static JSONObject preview(long me, JSONObject group) throws Exception {
        boolean member = members(group).contains(me);
        return new JSONObject().put("group", groupForApp(group, me))
                .put("info", nickName(group.getLong("creater")) + "邀请你加入群聊")
                .put("button", member ? "进入群聊" : "加入群聊");
    }

    /** Joins by the group's invite id or by the key of its QR code. */
    private static Object joinGroup(Call call) throws Exception {
        JSONObject group = group(call.params.optLong("groupID"));
        long groupId = group.getLong("groupID");
        String inviteId = call.params.optString("inviteID");
        String key = call.params.optString("qrcodeKey");
        JSONObject code = qrCodes.get(key);
        boolean invited = !inviteId.isEmpty() && Long.valueOf(groupId).equals(invites.get(inviteId));
        boolean scanned = code != null && code.getInt("type") == 1 && code.getLong("id") == groupId;
        if (!invited && !scanned) throw new Failure(10001, "邀请已失效");
        List<Long> members = members(group);
        if (!members.contains(call.account())) members.add(call.account());
        setMembers(group, members);
        return groupForApp(group, call.account());
    }

    /** A member adds accounts (a JSON array of ids) to the group. */
    private static Object inviteToGroup(Call call) throws Exception {
        JSONObject group = memberGroup(call);
        JSONArray ids = new JSONArray(call.params.optString("accountIDs", "[]"));
        List<Long> members = members(group);
        List<String> added = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            long id = ids.getLong(i);
            account(id);
            if (!members.contains(id)) {
                members.add(id);
                added.add(nickName(id));
            }
        }
        setMembers(group, members);
        // the members, those added too, are told (a group notice: the added learn of the group through it)
        if (!added.isEmpty()) ChatEndpoints.tellGroup(group.getLong("groupID"),
                nickName(call.account()) + "邀请" + String.join("、", added) + "加入了群聊", members);
        return groupForApp(group, call.account());
    }

    private static Object removeFromGroup(Call call) throws Exception {
        JSONObject group = memberGroup(call);
        requireCreator(call, group);
        long id = call.params.optLong("accountID");
        if (id == group.getLong("creater")) throw new Failure(10001, "不能移除群主");
        List<Long> told = members(group);
        List<Long> members = members(group);
        members.remove(id);
        setMembers(group, members);
        // the members and the one removed are told
        if (told.contains(id)) ChatEndpoints.tellGroup(group.getLong("groupID"),
                nickName(call.account()) + "将" + nickName(id) + "移出了群聊", told);
        return new JSONObject();
    }

    private static Object quitGroup(Call call) throws Exception {
        JSONObject group = memberGroup(call);
        if (group.getLong("creater") == call.account()) throw new Failure(10001, "群主只能解散群聊");
        List<Long> members = members(group);
        members.remove(call.account());
        setMembers(group, members);
        // the members left are told
        ChatEndpoints.tellGroup(group.getLong("groupID"), nickName(call.account()) + "退出了群聊", members);
        return new JSONObject();
    }

    private static Object dissolveGroup(Call call) throws Exception {
        JSONObject group = memberGroup(call);
        requireCreator(call, group);
        long groupId = group.getLong("groupID");
        StubServer.state().groups.remove(groupId);
        String inviteId = groupInvites.remove(groupId);
        if (inviteId != null) invites.remove(inviteId);
        return new JSONObject();
    }

    /** The creator renames the group or changes its notice; any member sets its own alert. */
    private static Object editGroup(Call call) throws Exception {
        JSONObject group = memberGroup(call);
        if (call.params.has("name") || call.params.has("notice")) requireCreator(call, group);
        for (String key : new String[]{"name", "notice"}) {
            if (call.params.has(key)) group.put(key, call.params.optString(key));
        }
        if (call.params.has("alert")) {
            Set<Long> muted = State.of(StubServer.state().groupMutes, group.getLong("groupID"));
            if (Boolean.parseBoolean(call.params.optString("alert"))) muted.remove(call.account());
            else muted.add(call.account());
        }
        return new JSONObject();
    }

    // QR codes

    /**
     * The QR code of the caller (type 0), a group it is in (type 1) or a media account (type 2):
     * a link carrying a key, the same for the same card.
     */
    private static Object createQrCode(Call call) throws Exception {
        long me = call.account();
        int type = call.params.optInt("type");
        long id = type == 0 ? me : call.params.optLong("id");
        String desc;
        if (type == 0) {
            desc = "扫一扫上面的二维码，加我为好友";
        } else if (type == 1) {
            if (!members(group(id)).contains(me)) throw new Failure(10001, "你不在这个群聊中");
            desc = "扫一扫上面的二维码，加入群聊";
        } else if (type == 2) {
            desc = "扫一扫上面的二维码，关注公众号";
        } else {
            throw new Failure(10001, "二维码类型不对");
        }
        return new JSONObject().put("url", qrLink(type, id)).put("desc", desc);
    }

    /**
     * The URL a card's QR code holds (type 0 an account, 1 a group), as /service/qrcode/create gives it out. The key
     * is made from the type and id, so a card's code is the same in every run (some random keys' codes read badly).
     */
    public static String qrLink(int type, long id) throws JSONException {
        String key = qrKeys.computeIfAbsent(type + ":" + id,
                k -> UUID.nameUUIDFromBytes(k.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        qrCodes.put(key, new JSONObject().put("type", type).put("id", id));
        return "https://www.app.example/qrcode?key=" + key;
    }

    /**
     * What a scanned key is: an account (unless it lets no one find it by its code), a group (with its
     * preview) or a media account's page.
     */
    private static Object readQrCode(Call call) throws Exception {
        long me = call.account();
        JSONObject code = qrCodes.get(call.params.optString("key"));
        if (code == null) throw new Failure(10001, "二维码已失效");
        int type = code.getInt("type");
        long id = code.getLong("id");
        if (type == 0) {
            JSONObject config = account(id).optJSONObject("config");
            if (id != me && config != null && !config.optBoolean("searchByCode", true)) throw new Failure(10001, "对方不允许通过二维码添加");
            return new JSONObject().put("type", 0).put("accountID", id);
        }
        if (type == 1) {
            return preview(me, group(id)).put("type", 1);
        }
        return new JSONObject().put("type", type).put("url", "https://www.app.example/web/media/id/" + id);
    }

    // people nearby

    /**
     * Shows the caller to people nearby at the given place and lists the others shown there, the
     * nearest first, by gender (-1 any), age (fromAge..toAge, -1 unbounded) and marriage (-1 any).
     * A roaming search (type 1, around a place picked on the map) lists the people there but does not move the caller.
     */
    static Object nearbyPeople(Call call) throws Exception {
        long me = call.account();
        double[] here = {call.params.optDouble("latitude"), call.params.optDouble("longitude")};
        if (call.params.optInt("type") != 1) locations.put(me, here);
        int gender = call.params.optInt("gender", -1);
        int marriage = call.params.optInt("marriage", -1);
        int fromAge = call.params.optInt("fromAge", -1);
        int toAge = call.params.optInt("toAge", -1);
        List<Long> people = new ArrayList<>();
        for (Map.Entry<Long, double[]> entry : locations.entrySet()) {
            long id = entry.getKey();
            JSONObject account = StubServer.state().accounts.get(id);
            if (id == me || account == null) continue;
            JSONObject basic = account.getJSONObject("basic");
            int age = age(basic.optString("birthday"));
            if (gender >= 0 && basic.optInt("gender") != gender) continue;
            if (marriage >= 0 && basic.optInt("marriage") != marriage) continue;
            if (fromAge >= 0 && age < fromAge) continue;
            if (toAge >= 0 && age > toAge) continue;
            people.add(id);
        }
        people.sort((a, b) -> Integer.compare(distance(here, locations.get(a)), distance(here, locations.get(b))));
        int page = call.params.optInt("page");
        JSONArray list = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(people.size(), (page + 1) * PAGE_SIZE); i++) {
            long id = people.get(i);
            list.put(person(me, id).put("distance", distance(here, locations.get(id))).put("timestamp", System.currentTimeMillis()));
        }
        return new JSONObject().put("peoples", list).put("more", people.size() > (page + 1) * PAGE_SIZE);
    }

    /** Metres between two {latitude, longitude} places. */
    static int distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** Full years from a "yyyy-MM-dd" birthday; -1 when there is none. */
    static int age(String birthday) {
        Calendar born = Calendar.getInstance();
        try {
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        } catch (ParseException e) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    // own profile

    /**
     * Changes the caller's basic fields that are sent ("profiles" a JSON array of urls, "vCover" an
     * object); the bainu id is the caller's own once, and no one else's. The reply is the basic.
     */
    private static Object updateProfile(Call call) throws Exception {
        JSONObject account = account(call.account());
        JSONObject basic = account.getJSONObject("basic");
        String bainuId = call.params.optString("bainuID");
        if (call.params.has("bainuID") && !bainuId.equals(basic.optString("bainuID"))) {
            if (account.optBoolean("bainuIDEdited")) throw new Failure(10000, "巴音号只能修改一次");
            for (JSONObject other : StubServer.state().accounts.values()) {
                if (other != account && bainuId.equals(other.getJSONObject("basic").optString("bainuID"))) {
                    throw new Failure(10000, "巴音号已被使用");
                }
            }
            account.put("bainuIDEdited", true);
        }
        for (String key : new String[]{"nickName", "surName", "bainuID", "birthday", "address", "interest",
                "profession", "introduction", "signature", "cover"}) {
            if (call.params.has(key)) basic.put(key, call.params.optString(key));
        }
        for (String key : new String[]{"gender", "marriage"}) {
            if (call.params.has(key)) basic.put(key, call.params.optInt(key));
        }
        if (call.params.has("profiles")) {
            JSONArray profiles = new JSONArray(call.params.optString("profiles", "[]"));
            if (profiles.length() == 0) throw new Failure(10000, "至少需要一张头像");
            basic.put("profiles", profiles);
        }
        if (!call.params.optString("vCover").isEmpty()) {
            basic.put("vCover", new JSONObject(call.params.optString("vCover")));
        }
        return new JSONObject().put("basic", basic);
    }
}
