package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;
import stubserver.StubServer.State;

/**
 * The stub server's settings and member endpoints: the own account's alert and privacy
 * config, account deletion, certification, devices, feedback, coins and check-in, and the member
 * shop (index, products for another account, orders). Orders stay unpaid: the payment services
 * are stand-ins.
 */
public final class SettingsEndpoints {
    private static final String[] CONFIG_KEYS = {"matchContacts", "friendVerify", "strangeMessage",
            "searchByPhone", "searchByID", "stealthVisit", "momentProtect", "hideFollowing",
            "hideFollower", "searchByName", "searchByCode"};
    private static final String[] ALERT_KEYS = {"alert", "alertAudio", "alertShake", "alertName"};
    private static final long DAY = 24 * 3600_000L;

    /** account -> deviceCode -> {deviceCode, deviceName, system}: the devices it was seen on */
    static final Map<Long, Map<String, JSONObject>> devices = new ConcurrentHashMap<>();
    /** account -> {type, name, code, front, back, urls, submitted} */
    static final Map<Long, JSONObject> certifications = new ConcurrentHashMap<>();
    /** every feedback sent: {accountID, type, content, images, mobile} */
    static final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    /** account -> the days it checked in (yyyy-MM-dd), oldest first */
    static final Map<Long, List<String>> checkIns = new ConcurrentHashMap<>();
    /** account -> the one-time coin tasks it has collected, and "daily:<day>" for the daily one */
    static final Map<Long, Set<String>> collected = new ConcurrentHashMap<>();
    /** orderId -> {orderId, accountID, toAccountID, productId, channel, paid} */
    static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    private SettingsEndpoints() {
    }

    static void register() {
        devices.clear();
        certifications.clear();
        feedback.clear();
        checkIns.clear();
        collected.clear();
        orders.clear();
        StubServer.register("/account/mine/alert", SettingsEndpoints::alert);
        StubServer.register("/account/mine/config", SettingsEndpoints::config);
        StubServer.register("/account/mine/destroy_info", SettingsEndpoints::destroyInfo);
        StubServer.register("/account/mine/destroy_check", SettingsEndpoints::destroyCheck);
        StubServer.register("/account/mine/destroy", SettingsEndpoints::destroy);
        StubServer.register("/account/certification/detail", SettingsEndpoints::certificationDetail);
        StubServer.register("/account/certification/verify", SettingsEndpoints::certificationVerify);
        StubServer.register("/account/certification/upload", SettingsEndpoints::certificationUpload);
        StubServer.register("/account/certification/submit", SettingsEndpoints::certificationSubmit);
        StubServer.register("/service/device/devices", SettingsEndpoints::deviceList);
        StubServer.register("/service/device/remove", SettingsEndpoints::deviceRemove);
        StubServer.register("/service/feedback/submit", SettingsEndpoints::submitFeedback);
        StubServer.register("/account/coin/index", SettingsEndpoints::coinIndex);
        StubServer.register("/account/coin/check_in", SettingsEndpoints::coinCheckIn);
        StubServer.register("/account/coin/collect", SettingsEndpoints::coinCollect);
        StubServer.register("/account/member/index", SettingsEndpoints::memberIndex);
        StubServer.register("/account/member/present", SettingsEndpoints::memberPresent);
        StubServer.register("/account/member/create_order", SettingsEndpoints::createOrder);
    }

    // ---- for tests: what a device sign-in, a payment service's notice and the calendar would do

    /** Records a device the account signed in on before (one that no session of this run is on). */
    public static void addDevice(long account, String deviceCode, String deviceName, String system) throws JSONException {
        devices.computeIfAbsent(account, k -> new LinkedHashMap<>()).put(deviceCode, new JSONObject()
                .put("deviceCode", deviceCode).put("deviceName", deviceName).put("system", system));
    }

    /** The feedback sent so far, oldest first. */
    public static List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The ids of the orders the account made, oldest first. */
    public static List<String> ordersOf(long account) {
        List<String> ids = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (order.optLong("accountID") == account) ids.add(order.optString("orderId"));
        }
        ids.sort((a, b) -> Long.compare(orders.get(a).optLong("time"), orders.get(b).optLong("time")));
        return ids;
    }

    /** The order of the id: {orderId, accountID, toAccountID, productId, channel, paid}. */
    public static JSONObject order(String id) {
        return orders.get(id);
    }

    // ---- session and own account

    private static JSONObject account(long id) throws Failure {
        JSONObject account = StubServer.state().accounts.get(id);
        if (account == null) throw new Failure(10000, "no such account");
        return account;
    }

    /** Sets the alert flags sent (strings "true"/"false"); answers all four. */
    private static Object alert(Call call) throws Exception {
        JSONObject alert = section(account(call.account()), "alert", ALERT_KEYS, true);
        for (String key : ALERT_KEYS) {
            if (call.params.has(key)) alert.put(key, Boolean.parseBoolean(call.params.getString(key)));
        }
        return new JSONObject().put("alert", alert);
    }

    /** Sets the privacy flags sent; answers the whole config. */
    private static Object config(Call call) throws Exception {
        JSONObject config = section(account(call.account()), "config", CONFIG_KEYS, false);
        for (String key : CONFIG_KEYS) {
            if (call.params.has(key)) config.put(key, Boolean.parseBoolean(call.params.getString(key)));
        }
        return new JSONObject().put("config", config);
    }

    /** The account's section with every key present (missing ones get the default). */
    private static JSONObject section(JSONObject account, String name, String[] keys, boolean defaultValue) throws JSONException {
        JSONObject section = account.optJSONObject(name);
        if (section == null) {
            section = new JSONObject();
            account.put(name, section);
        }
        for (String key : keys) {
            if (!section.has(key)) section.put(key, defaultValue);
        }
        return section;
    }

    // ---- account deletion

    private static Object destroyInfo(Call call) throws Exception {
        call.account();
        return new JSONObject()
                .put("content", "注销后，账号的资料、好友、群组和消息都将被删除，且无法恢复。")
                .put("button", "注销账号")
                .put("success_alert", "确定注销这个账号吗？");
    }

    /** The mobile the deletion's code goes to. */
    private static Object destroyCheck(Call call) throws Exception {
        JSONObject auth = account(call.account()).getJSONObject("auth");
        return new JSONObject().put("mobile", new JSONObject()
                .put("code", auth.optInt("code", 86)).put("mobile", auth.getString("mobile")));
    }

    /**
     * Deletes the calling account, given the tokens (SignEndpoints') of its password check and of
     * the code sent to its mobile: its data and its place in others' lists and groups go, and its sessions end.
     */
    private static Object destroy(Call call) throws Exception {
        long me = call.account();
        // Both checks must have been passed by this account: its password and a code sent to its
        // mobile (each token is used up here).
        JSONObject byPassword = SignEndpoints.accountOf(call.params.optString("password_token"), "");
        JSONObject byCode = SignEndpoints.accountOf("", call.params.optString("verification_code_token"));
        if (byPassword.getLong("accountID") != me || byCode.getLong("accountID") != me) {
            throw new Failure(10001, "请先验证密码和手机");
        }
        State state = StubServer.state();
        state.accounts.remove(me);
        for (Map<Long, Set<Long>> map : List.of(state.friends, state.blocks, state.momentBans,
                state.momentIgnores, state.mutes, state.follows)) {
            map.remove(me);
            for (Set<Long> set : map.values()) set.remove(me);
        }
        state.aliases.remove(me);
        state.notebooks.remove(me);
        for (JSONObject group : state.groups.values()) {
            JSONArray members = group.getJSONArray("members");
            for (int i = members.length() - 1; i >= 0; i--) {
                if (members.getLong(i) == me) members.remove(i);
            }
        }
        for (Map.Entry<String, Long> session : state.sessions.entrySet()) {
            if (session.getValue() == me) session.setValue(0L);
        }
        if (state.deviceAccount == me) state.deviceAccount = 0;
        devices.remove(me);
        certifications.remove(me);
        checkIns.remove(me);
        collected.remove(me);
        return new JSONObject();
    }

    // ---- certification: 0 none, 1 under review, 2 refused, 3 certified, 4 expired

    private static JSONObject certification(long me) {
        return certifications.computeIfAbsent(me, k -> new JSONObject());
    }

    /** {status, description, attributes [{key, value}]}: the state and what was sent. */
    private static Object certificationDetail(Call call) throws Exception {
        long me = call.account();
        int status = account(me).getJSONObject("other").optInt("certification");
        JSONObject cert = certification(me);
        JSONArray attributes = new JSONArray();
        if (cert.has("name")) {
            String code = cert.getString("code");
            String masked = code.length() > 4
                    ? code.substring(0, 2) + "*".repeat(code.length() - 4) + code.substring(code.length() - 2) : code;
            attributes.put(new JSONObject().put("key", "姓名").put("value", cert.getString("name")));
            attributes.put(new JSONObject().put("key", "证件号").put("value", masked));
        }
        String[] texts = {"未认证", "审核中", "审核未通过", "已认证", "认证已过期"};
        return new JSONObject().put("status", status)
                .put("description", status >= 0 && status < texts.length ? texts[status] : "")
                .put("attributes", attributes);
    }

    /** The name and number of the identity document; an ID card (type 0) has 15 or 18 characters. */
    private static Object certificationVerify(Call call) throws Exception {
        long me = call.account();
        int type = Integer.parseInt(call.params.optString("type", "0"));
        String name = call.params.optString("name").trim();
        String code = call.params.optString("code").trim();
        if (name.isEmpty() || code.isEmpty()
                || (type == 0 && code.length() != 15 && code.length() != 18)) {
            throw new Failure(10000, "证件信息不正确");
        }
        if (account(me).getJSONObject("other").optInt("certification") == 1) {
            throw new Failure(10000, "认证正在审核中");
        }
        JSONObject cert = new JSONObject().put("type", type).put("name", name).put("code", code);
        certifications.put(me, cert);
        return new JSONObject();
    }

    /** The uploaded photos: type 1 the front, 2 the back, 3 a list of pages (urls). */
    private static Object certificationUpload(Call call) throws Exception {
        JSONObject cert = certification(call.account());
        if (!cert.has("name")) throw new Failure(10000, "请先填写证件信息");
        switch (Integer.parseInt(call.params.optString("type", "0"))) {
            case 1:
                cert.put("front", required(call, "url"));
                break;
            case 2:
                cert.put("back", required(call, "url"));
                break;
            case 3:
                JSONArray urls = new JSONArray(call.params.optString("urls", "[]"));
                if (urls.length() == 0) throw new Failure(10000, "没有照片");
                cert.put("urls", urls);
                break;
            default:
                throw new Failure(10000, "unknown type");
        }
        return new JSONObject();
    }

    /** Hands the certification in for review (state 1); answers the account. */
    private static Object certificationSubmit(Call call) throws Exception {
        long me = call.account();
        JSONObject cert = certification(me);
        boolean complete = cert.has("name") && (cert.optInt("type") == 0
                ? cert.has("front") && cert.has("back") : cert.has("urls"));
        if (!complete) throw new Failure(10000, "证件照片不全");
        JSONObject account = account(me);
        account.getJSONObject("other").put("certification", 1);
        return account;
    }

    private static String required(Call call, String key) throws Failure {
        String value = call.params.optString(key);
        if (value.isEmpty()) throw new Failure(10000, "missing " + key);
        return value;
    }

    // ---- devices: the ones the account's sessions connected from, and those it signed in on before

    /** The account's devices; "default" marks the one the call comes from, which can't be removed. */
    private static Object deviceList(Call call) throws Exception {
        long me = call.account();
        State state = StubServer.state();
        Map<String, JSONObject> mine = devices.computeIfAbsent(me, k -> new LinkedHashMap<>());
        for (Map.Entry<String, Long> session : state.sessions.entrySet()) {
            JSONObject device = state.devices.get(session.getKey());
            if (session.getValue() == me && device != null && !mine.containsKey(device.optString("dc"))) {
                mine.put(device.optString("dc"), new JSONObject().put("deviceCode", device.optString("dc"))
                        .put("deviceName", device.optString("dn"))
                        .put("system", (device.optString("sn") + " " + device.optString("sv")).trim()));
            }
        }
        String current = currentDevice(call);
        JSONArray list = new JSONArray();
        for (JSONObject device : mine.values()) {
            list.put(new JSONObject(device.toString()).put("default", device.getString("deviceCode").equals(current)));
        }
        return new JSONObject().put("devices", list);
    }

    private static String currentDevice(Call call) {
        JSONObject device = call.sessionId == null ? null : StubServer.state().devices.get(call.sessionId);
        return device == null ? "" : device.optString("dc");
    }

    /** Removes a device of the account and signs out its sessions; the calling device can't be removed. */
    private static Object deviceRemove(Call call) throws Exception {
        long me = call.account();
        String code = call.params.optString("deviceCode");
        Map<String, JSONObject> mine = devices.get(me);
        if (mine == null || !mine.containsKey(code)) throw new Failure(10000, "no such device");
        if (code.equals(currentDevice(call))) throw new Failure(10000, "不能删除当前设备");
        mine.remove(code);
        State state = StubServer.state();
        for (Map.Entry<String, Long> session : state.sessions.entrySet()) {
            JSONObject device = state.devices.get(session.getKey());
            if (session.getValue() == me && device != null && code.equals(device.optString("dc"))) {
                session.setValue(0L);
            }
        }
        return new JSONObject();
    }

    // ---- feedback

    /** Keeps the feedback: a type (1, 2, 3 or 99), a text, up to 9 image addresses and a contact. */
    private static Object submitFeedback(Call call) throws Exception {
        long me = call.account();
        int type = Integer.parseInt(call.params.optString("type", "0"));
        String content = call.params.optString("content").trim();
        if (content.isEmpty()) throw new Failure(10001, "请填写反馈内容");
        if (type != 1 && type != 2 && type != 3 && type != 99) throw new Failure(10000, "unknown type");
        JSONArray images = new JSONArray(call.params.optString("images", "[]"));
        if (images.length() > 9) throw new Failure(10000, "too many images");
        feedback.add(new JSONObject().put("accountID", me).put("type", type).put("content", content)
                .put("images", images)
                .put("mobile", call.params.optString("mobile")));
        return new JSONObject();
    }

    // ---- coins: a check-in a day, its reward growing over a 7-day streak; and coin tasks

    private static String day(long offsetDays) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(new Date(System.currentTimeMillis() + offsetDays * DAY));
    }

    /** The days checked in one after another, up to today when done today, else up to yesterday. */
    private static int streak(long me) throws Exception {
        List<String> days = checkIns.getOrDefault(me, List.of());
        int start = days.contains(day(0)) ? 0 : 1;
        int n = 0;
        while (n < days.size() && days.contains(day(-(start + n)))) n++;
        return n;
    }

    private static int reward(int dayOfStreak) {
        return 5 + 5 * dayOfStreak;
    }

    /**
     * {count, checkIns [{date, count, status}], collects [{type, title, description, count,
     * enable}]}: the 7 days of the streak's week (status 0 checked in, 2 today to check in, 1
     * coming), day i rewarding 5 + 5i coins.
     */
    private static Object coinIndex(Call call) throws Exception {
        long me = call.account();
        boolean doneToday = checkIns.getOrDefault(me, List.of()).contains(day(0));
        int n = streak(me);
        int todayIndex = doneToday ? (n - 1) % 7 : n % 7;
        JSONArray week = new JSONArray();
        for (int i = 0; i < 7; i++) {
            int status = i < todayIndex ? 0 : i == todayIndex ? (doneToday ? 0 : 2) : 1;
            week.put(new JSONObject().put("date", day(i - todayIndex).substring(5)).put("count", reward(i)).put("status", status));
        }
        return new JSONObject().put("count", account(me).getJSONObject("other").optInt("coin"))
                .put("checkIns", week).put("collects", tasks(me));
    }

    /** Checks in today for the reward of the streak's next day; answers the account. */
    private static Object coinCheckIn(Call call) throws Exception {
        long me = call.account();
        List<String> days = checkIns.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
        if (days.contains(day(0))) throw new Failure(10001, "今天已经签到了");
        int reward = reward(streak(me) % 7);
        if (Integer.parseInt(call.params.optString("count", "0")) != reward) {
            throw new Failure(10000, "签到奖励不符");
        }
        days.add(day(0));
        return addCoins(me, reward);
    }

    /** The coin tasks: a daily visit, a filled-in introduction, a first friend. */
    private static JSONArray tasks(long me) throws Exception {
        Set<String> done = collected.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet());
        JSONObject basic = account(me).optJSONObject("basic");
        JSONArray list = new JSONArray();
        list.put(task(1, "每日访问", "每天打开金币页面", 2, !done.contains("daily:" + day(0))));
        if (!done.contains("2")) {
            boolean filled = basic != null && !basic.optString("introduction").isEmpty();
            list.put(task(2, "完善资料", "填写个人简介", 10, filled));
        }
        if (!done.contains("3")) {
            boolean friend = !State.of(StubServer.state().friends, me).isEmpty();
            list.put(task(3, "添加好友", "添加第一位好友", 20, friend));
        }
        return list;
    }

    private static JSONObject task(int type, String title, String description, int count, boolean enable) throws JSONException {
        return new JSONObject().put("type", type).put("title", title).put("description", description)
                .put("count", count).put("enable", enable);
    }

    /**
     * Collects a task's coins: answers {account, result {action}}, "clean" for the daily task
     * (it comes back tomorrow) and "delete" for a one-time one.
     */
    private static Object coinCollect(Call call) throws Exception {
        long me = call.account();
        int type = Integer.parseInt(call.params.optString("type", "0"));
        JSONObject task = null;
        JSONArray list = tasks(me);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("type") == type) task = list.getJSONObject(i);
        }
        if (task == null || !task.getBoolean("enable")) throw new Failure(10001, "还不能领取");
        if (Integer.parseInt(call.params.optString("count", "0")) != task.getInt("count")) {
            throw new Failure(10000, "金币数量不符");
        }
        collected.get(me).add(type == 1 ? "daily:" + day(0) : String.valueOf(type));
        return new JSONObject().put("account", addCoins(me, task.getInt("count")))
                .put("result", new JSONObject().put("action", type == 1 ? "clean" : "delete"));
    }

    private static JSONObject addCoins(long me, int count) throws Exception {
        JSONObject account = account(me);
        JSONObject other = account.getJSONObject("other");
        other.put("coin", other.optInt("coin") + count);
        return account;
    }

    // ---- member shop

    private static final Object[][] PRODUCTS = {
            // id, tag, price (list, yuan), cost (to pay), duration, description, days
            {"vip_month", "", 30, 25, "1个月", "会员一个月", 31},
            {"vip_quarter", "推荐", 90, 68, "3个月", "会员三个月", 92},
            {"vip_year", "超值", 360, 238, "12个月", "会员一年", 366},
    };
    private static final String[] PRIVILEGES = {"专属标识", "动态置顶", "更多表情", "大群组",
            "隐身访问", "优先推荐"};

    private static JSONObject product(String id) throws Exception {
        for (Object[] p : PRODUCTS) {
            if (p[0].equals(id)) {
                return new JSONObject().put("id", p[0]).put("tag", p[1]).put("price", p[2])
                        .put("cost", p[3]).put("duration", p[4]).put("description", p[5]).put("days", p[6]);
            }
        }
        throw new Failure(10000, "no such product");
    }

    private static JSONArray products() throws Exception {
        JSONArray list = new JSONArray();
        for (Object[] p : PRODUCTS) list.put(product((String) p[0]));
        return list;
    }

    /**
     * The member home: this week's days (complete: visited as a member, today marked) with the
     * points a member's visit brings, the privileges and the products.
     */
    private static Object memberIndex(Call call) throws Exception {
        long me = call.account();
        JSONObject other = account(me).getJSONObject("other");
        boolean member = other.optLong("paidExpireTime") > System.currentTimeMillis();
        List<String> days = checkIns.getOrDefault(me, List.of());
        JSONArray week = new JSONArray();
        for (int i = -3; i <= 3; i++) {
            String day = day(i);
            week.put(new JSONObject().put("date", day.substring(5)).put("score", member ? 10 : 5)
                    .put("complete", i <= 0 && days.contains(day)).put("today", i == 0));
        }
        JSONArray privileges = new JSONArray();
        for (int i = 0; i < PRIVILEGES.length; i++) {
            privileges.put(new JSONObject().put("id", i + 1).put("title", PRIVILEGES[i]));
        }
        return new JSONObject().put("checkIns", week).put("privileges", privileges).put("products", products());
    }

    /** The products that may be bought for another account (to_account_id). */
    private static Object memberPresent(Call call) throws Exception {
        call.account();
        account(Long.parseLong(required(call, "to_account_id")));
        return new JSONObject().put("products", products());
    }

    /**
     * Makes an unpaid order of a product (for the caller or to_account_id) for the channel: 0
     * Alipay answers {sign, data}, 1 WeChat Pay answers the prepay fields.
     */
    private static Object createOrder(Call call) throws Exception {
        long me = call.account();
        JSONObject product = product(required(call, "product_id"));
        long to = call.params.has("to_account_id") ? Long.parseLong(call.params.getString("to_account_id")) : me;
        account(to);
        int channel = Integer.parseInt(required(call, "channel"));
        if (channel != 0 && channel != 1) throw new Failure(10000, "unknown channel");
        String orderId = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, new JSONObject().put("orderId", orderId).put("accountID", me).put("toAccountID", to)
                .put("productId", product.getString("id")).put("channel", channel).put("paid", false)
                .put("time", System.nanoTime()));
        String sign = UUID.randomUUID().toString().replace("-", "");
        if (channel == 0) {
            return new JSONObject().put("sign", sign).put("data", "out_trade_no=\"" + orderId
                    + "\"&subject=\"" + product.getString("description") + "\"&total_fee=\"" + product.getInt("cost") + "\"");
        }
        return new JSONObject().put("appid", "wx-stub").put("partnerid", "stub").put("prepayid", orderId)
                .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("package", "Sign=WXPay").put("sign", sign);
    }
}
