package stubserver;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Call;

/**
 * The stub server's web-area endpoints: the people search of the search screen (by name, Bainu id
 * or mobile, as each account's privacy config allows), the JS bridge's config for a web app's pages, the
 * orders a web app's page asks to be paid (they stay unpaid: the payment services can't run here), and
 * the web view's visit log.
 */
public final class WebEndpoints {
    /** the web apps that may use the JS bridge: appId -> the host of their pages */
    static final Map<String, String> webApps = new ConcurrentHashMap<>();
    /** the pages the web view reported as visited, in order */
    public static final List<String> visits = Collections.synchronizedList(new ArrayList<>());
    /** the orders of web apps' pages, in order: {orderId, app_id, channel, price, subject, description, custom, accountID, paid} */
    public static final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<>());

    private WebEndpoints() {
    }

    static void register() {
        visits.clear();
        webApps.clear();
        orders.clear();
        StubServer.register("/open/pay/create", WebEndpoints::payCreate);
        StubServer.register("/open/js/config", WebEndpoints::jsConfig);
        StubServer.register("/service/account/search", WebEndpoints::accountSearch);
        StubServer.register("/service/webpage/visit_log", call -> {
            visits.add(call.params.optString("url"));
            return new JSONObject();
        });
    }

    /** A web app of a test's own, whose pages (on host) may use the JS bridge. */
    public static void addWebApp(String appId, String host) {
        webApps.put(appId, host);
    }

    /**
     * A page's bridge config (appId, timestamp, nonceStr, signature, apiList, url): granted to a
     * registered web app on its own host, with a timestamp within ten minutes; answers {appId}.
     */
    private static JSONObject jsConfig(Call call) throws Exception {
        String appId = call.params.optString("appId");
        String host = webApps.get(appId);
        if (host == null) throw new StubServer.Failure(1, "unknown appId");
        if (!host.equals(new URL(call.params.optString("url")).getHost())) throw new StubServer.Failure(1, "url not allowed");
        if (Math.abs(System.currentTimeMillis() / 1000 - call.params.optLong("timestamp")) > 600) {
            throw new StubServer.Failure(1, "timestamp expired");
        }
        if (call.params.optString("signature").isEmpty() || call.params.optString("nonceStr").isEmpty()) {
            throw new StubServer.Failure(1, "signature missing");
        }
        return new JSONObject().put("appId", appId);
    }

    /**
     * text, page (from 0), pageSize (20 when not sent), searchType (bits: 1 name, 2 Bainu id, 4 mobile).
     * Answers {data: [{searchType, account}], page, more, clear}; the caller itself is not listed.
     */
    private static JSONObject accountSearch(Call call) throws Exception {
        long me = call.account();
        String text = call.params.optString("text").trim();
        int bits = call.params.optInt("searchType", 7);
        int page = call.params.optInt("page");
        int size = call.params.optInt("pageSize", 20);
        List<JSONObject> found = new ArrayList<>();
        List<Long> ids = new ArrayList<>(StubServer.state().accounts.keySet());
        Collections.sort(ids);
        for (long id : ids) {
            JSONObject account = StubServer.state().accounts.get(id);
            if (id == me || text.isEmpty()) continue;
            JSONObject basic = account.getJSONObject("basic");
            JSONObject config = account.optJSONObject("config") == null ? new JSONObject() : account.getJSONObject("config");
            JSONObject auth = account.optJSONObject("auth") == null ? new JSONObject() : account.getJSONObject("auth");
            int type = 0;
            if ((bits & 2) != 0 && config.optBoolean("searchByID", true) && text.equals(basic.optString("bainuID"))) {
                type = 2;
            } else if ((bits & 4) != 0 && config.optBoolean("searchByPhone", true) && text.equals(auth.optString("mobile"))) {
                type = 4;
            } else if ((bits & 1) != 0 && config.optBoolean("searchByName", true) && basic.optString("nickName").contains(text)) {
                type = 1;
            }
            if (type == 0) continue;
            JSONArray profiles = basic.optJSONArray("profiles");
            JSONObject other = account.optJSONObject("other") == null ? new JSONObject() : account.getJSONObject("other");
            JSONObject person = new JSONObject().put("accountID", id).put("nickName", basic.optString("nickName"))
                    .put("profile", profiles != null && profiles.length() > 0 ? profiles.getString(0) : "")
                    .put("gender", basic.optInt("gender"))
                    .put("status", ContactsEndpoints.member(account) ? 1 : 0)
                    .put("memberPoint", other.optInt("memberPoint")).put("bainuID", basic.optString("bainuID"));
            if (basic.has("birthday")) person.put("birthday", basic.getString("birthday"));
            found.add(new JSONObject().put("searchType", type).put("account", person));
        }
        int from = Math.min(page * size, found.size());
        int to = Math.min(from + size, found.size());
        return new JSONObject().put("data", new JSONArray(found.subList(from, to))).put("page", page)
                .put("pageSize", size).put("total", found.size()).put("more", to < found.size()).put("clear", page == 0);
    }

    /**
     * A web app's order (app_id, channel alipay or wechat, price in fen, subject, description, custom),
     * kept unpaid; answers what the channel's app needs to pay it: for alipay the order text and its
     * sign, for wechat the prepay fields.
     */
    private static JSONObject payCreate(Call call) throws Exception {
        long me = call.account();
        String appId = call.params.optString("app_id");
        if (!webApps.containsKey(appId)) throw new StubServer.Failure(1, "unknown app_id");
        String channel = call.params.optString("channel");
        if (!channel.equals("alipay") && !channel.equals("wechat")) throw new StubServer.Failure(1, "channel not supported");
        if (call.params.optInt("price") <= 0) throw new StubServer.Failure(1, "price must be positive");
        String orderId = String.valueOf(StubServer.state().ids.incrementAndGet());
        orders.add(new JSONObject().put("orderId", orderId).put("app_id", appId).put("channel", channel)
                .put("price", call.params.optInt("price")).put("subject", call.params.optString("subject"))
                .put("description", call.params.optString("description")).put("custom", call.params.optString("custom"))
                .put("accountID", me).put("paid", false));
        String sign = Integer.toHexString((orderId + appId).hashCode());
        if (channel.equals("alipay")) {
            return new JSONObject().put("data", "app_id=\"" + appId + "\"&out_trade_no=\"" + orderId + "\"&total_fee=\""
                    + call.params.optInt("price") + "\"&subject=\"" + call.params.optString("subject") + "\"").put("sign", sign);
        }
        return new JSONObject().put("appid", appId).put("partnerid", appId).put("prepayid", orderId)
                .put("noncestr", Long.toHexString(System.nanoTime())).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("package", "Sign=WXPay").put("sign", sign);
    }
}
