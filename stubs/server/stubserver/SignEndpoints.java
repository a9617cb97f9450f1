package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;
import stubserver.StubServer.State;

/**
 * The stub server's sign-in endpoints: the country list, whether a mobile is free, SMS codes (made
 * here and sent nowhere: {@link #smsCode} reads the last one a mobile got), the checks of a code or
 * a password, which each give a one-time token, and what those tokens allow: login, registration,
 * a new password, a new mobile; plus the confirmation of a web or PC login.
 */
public final class SignEndpoints {
    /**
     * Verification code types of /account/auth/verification_code_send: 1 register, 3 a new mobile
     * (both for a free mobile), 2 password reset, 4 login, 5 the signed-in account's own mobile (a
     * registered mobile).
     */
    private static final int TYPE_REGISTER = 1, TYPE_RESET = 2, TYPE_NEW_MOBILE = 3, TYPE_LOGIN = 4, TYPE_OWN = 5;
    private static final int MIN_PASSWORD = 8;

    private static final SecureRandom RANDOM = new SecureRandom();
    /** "code mobile" -> the SMS code last sent to it. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** SMS token -> {code, mobile, type, sms}, until its code is checked. */
    private static final Map<String, JSONObject> smsTokens = new ConcurrentHashMap<>();
    /** verification code token -> {code, mobile, type}; password token -> {accountID}. Each is used once. */
    private static final Map<String, JSONObject> checked = new ConcurrentHashMap<>();
    private static final Map<Long, String> passwords = new ConcurrentHashMap<>();
    /** account -> the web sessions it confirmed ({key, sessionID}). */
    private static final Map<Long, JSONObject> webLogins = new ConcurrentHashMap<>();

    private SignEndpoints() {
    }

    static void register() {
        codes.clear();
        smsTokens.clear();
        checked.clear();
        passwords.clear();
        webLogins.clear();
        StubServer.register("/account/auth/country_codes", SignEndpoints::countryCodes);
        StubServer.register("/account/mine/mobile_available", SignEndpoints::mobileAvailable);
        StubServer.register("/account/auth/verification_code_send", SignEndpoints::sendCode);
        StubServer.register("/account/auth/verification_code_check", SignEndpoints::checkCode);
        StubServer.register("/account/auth/password_check", SignEndpoints::checkPassword);
        StubServer.register("/account/auth/login", SignEndpoints::login);
        StubServer.register("/account/auth/signin", SignEndpoints::signin);
        StubServer.register("/account/auth/logout", SignEndpoints::logout);
        StubServer.register("/account/mine/edit_password", SignEndpoints::editPassword);
        StubServer.register("/account/mine/edit_mobile_check", SignEndpoints::editMobileCheck);
        StubServer.register("/account/mine/edit_mobile", SignEndpoints::editMobile);
        StubServer.register("/account/auth/webpage_login", SignEndpoints::webpageLogin);
        StubServer.register("/account/auth/webpage_logout", SignEndpoints::webpageLogout);
    }

    /** The SMS code last sent to a mobile, or null. */
    public static String smsCode(int code, String mobile) {
        return codes.get(code + " " + mobile);
    }

    /** The web session an account confirmed ({key, sessionID}), or null. */
    public static JSONObject webLogin(long account) {
        return webLogins.get(account);
    }

    /** The dialling codes, grouped under the initial of each country's English name. */
    private static Object countryCodes(Call call) throws JSONException {
        String[][] countries = {
                {"C", "86", "中国"}, {"G", "49", "德国"}, {"H", "82", "韩国"}, {"J", "81", "日本"},
                {"K", "7", "哈萨克斯坦"}, {"M", "976", "蒙古"}, {"R", "7", "俄罗斯"}, {"U", "1", "美国"},
        };
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (String[] country : countries) {
            if (group == null || !group.getString("index").equals(country[0])) {
                group = new JSONObject().put("index", country[0]).put("countries", new JSONArray());
                groups.put(group);
            }
            group.getJSONArray("countries").put(new JSONObject().put("code", Integer.parseInt(country[1])).put("name", country[2]));
        }
        return new JSONObject().put("country_codes", groups);
    }

    private static Object mobileAvailable(Call call) throws Exception {
        int code = countryCode(call);
        String mobile = mobile(call);
        return new JSONObject().put("available", find(code, mobile) == null).put("code", code).put("mobile", mobile);
    }

    /**
     * Makes a 6-digit code for the mobile (a code not yet checked is sent again) and answers the token that its check
     * must name. A registered mobile may come without its country code (0: the account's own).
     */
    private static Object sendCode(Call call) throws Exception {
        int type = call.params.optInt("type");
        String mobile = mobile(call);
        JSONObject own = call.params.optInt("code") == 0 && (type == TYPE_RESET || type == TYPE_LOGIN || type == TYPE_OWN)
                ? find(0, mobile) : null;
        int code = own != null ? own.getJSONObject("auth").optInt("code", 86) : countryCode(call);
        boolean registered = find(code, mobile) != null;
        if ((type == TYPE_REGISTER || type == TYPE_NEW_MOBILE) && registered) {
            throw new Failure(1, "mobile already registered");
        }
        if ((type == TYPE_RESET || type == TYPE_LOGIN || type == TYPE_OWN) && !registered) {
            throw new Failure(1, "mobile not registered");
        }
        String sms = codes.computeIfAbsent(code + " " + mobile, k -> String.format("%06d", RANDOM.nextInt(1000000)));
        String token = UUID.randomUUID().toString();
        smsTokens.put(token, new JSONObject().put("code", code).put("mobile", mobile).put("type", type).put("sms", sms));
        return new JSONObject().put("token", token);
    }

    private static Object checkCode(Call call) throws Exception {
        JSONObject sent = smsTokens.get(call.params.optString("token"));
        if (sent == null) {
            throw new Failure(1, "no verification code was sent");
        }
        if (!sent.getString("sms").equals(call.params.optString("verificationCode"))) {
            throw new Failure(1, "wrong verification code");
        }
        smsTokens.remove(call.params.optString("token"));
        codes.remove(sent.getInt("code") + " " + sent.getString("mobile"), sent.remove("sms"));
        return new JSONObject().put("token", issue(sent));
    }

    /** Checks the password of the given mobile, or of the calling account when none is given. */
    private static Object checkPassword(Call call) throws Exception {
        JSONObject account = call.params.optString("mobile").isEmpty()
                ? StubServer.state().accounts.get(call.account()) : find(countryCode(call), mobile(call));
        if (account == null || !call.params.optString("password").equals(passwords.get(account.getLong("accountID")))) {
            throw new Failure(1, "wrong mobile or password");
        }
        return new JSONObject().put("token", issue(new JSONObject().put("accountID", account.getLong("accountID"))));
    }

    /** Login with a password or code token; the older login screen sends the mobile and its password instead. */
    private static Object login(Call call) throws Exception {
        JSONObject account = call.params.has("password")
                ? withPassword(find(call.params.optInt("code"), mobile(call)), call.params.optString("password"))
                : accountOf(call.params.optString("password_token"), call.params.optString("verification_code_token"));
        signIn(call, account.getLong("accountID"));
        account.getJSONObject("basic").put("signinTime", System.currentTimeMillis());
        return new JSONObject().put("result", 0).put("account", account);
    }

    /** Registers the mobile of a register code's token with the given profile and password, and signs it in. */
    private static Object signin(Call call) throws Exception {
        String grant = call.params.has("verificationCode") ? codeToken(call) : call.params.optString("verification_code_token");
        JSONObject token = checked.get(grant);
        if (token == null || token.optInt("type") != TYPE_REGISTER) {
            throw new Failure(1, "verify the mobile first");
        }
        String nickName = call.params.optString("nickName");
        String password = call.params.optString("password");
        if (nickName.isEmpty() || call.params.optInt("gender", -1) < 0 || call.params.optInt("marriage", -1) < 0) {
            throw new Failure(1, "name, gender and marriage are required");
        }
        if (password.length() < MIN_PASSWORD) {
            throw new Failure(1, "password too short");
        }
        if (find(token.getInt("code"), token.getString("mobile")) != null) {
            throw new Failure(1, "mobile already registered");
        }
        checked.remove(grant);
        State state = StubServer.state();
        long id = state.ids.incrementAndGet();
        JSONObject basic = new JSONObject()
                .put("nickName", nickName)
                .put("profiles", new JSONArray().put(call.params.optString("profile")))
                .put("gender", call.params.getInt("gender"))
                .put("marriage", call.params.getInt("marriage"))
                .put("signinTime", System.currentTimeMillis());
        if (!call.params.optString("birthday").isEmpty()) {
            basic.put("birthday", call.params.getString("birthday"));
        }
        JSONObject config = new JSONObject();
        for (String key : new String[]{"matchContacts", "friendVerify", "strangeMessage", "searchByPhone", "searchByID",
                "stealthVisit", "momentProtect", "hideFollowing", "hideFollower", "searchByName", "searchByCode"}) {
            config.put(key, key.startsWith("search") || key.equals("friendVerify") || key.equals("strangeMessage"));
        }
        JSONObject account = new JSONObject()
                .put("accountID", id)
                .put("auth", new JSONObject().put("accessToken", UUID.randomUUID().toString())
                        .put("mobile", token.getString("mobile")).put("code", token.getInt("code")))
                .put("basic", basic)
                .put("config", config)
                .put("alert", new JSONObject().put("alert", true).put("alertAudio", true).put("alertShake", true).put("alertName", true))
                .put("other", new JSONObject().put("paidExpireTime", 0).put("visit", 0).put("certification", 0)
                        .put("memberPoint", 0).put("followers", 0).put("coin", 0));
        state.accounts.put(id, account);
        passwords.put(id, password);
        signIn(call, id);
        return new JSONObject().put("account", account);
    }

    private static Object logout(Call call) {
        signIn(call, 0);
        return new JSONObject();
    }

    /** A new password, allowed by a password token or by the token of a checked SMS code. */
    private static Object editPassword(Call call) throws Exception {
        JSONObject account;
        if (call.params.has("oldPassword")) {
            account = withPassword(StubServer.state().accounts.get(call.account()), call.params.optString("oldPassword"));
        } else if (call.params.has("verificationCode")) {
            String sms = smsCode(countryCode(call), mobile(call));
            if (sms == null || !sms.equals(call.params.optString("verificationCode"))) {
                throw new Failure(1, "wrong verification code");
            }
            account = find(countryCode(call), mobile(call));
            if (account == null) {
                throw new Failure(1, "mobile not registered");
            }
        } else {
            account = accountOf(call.params.optString("password_token"), call.params.optString("token"));
        }
        String password = call.params.optString("newPassword");
        if (password.length() < MIN_PASSWORD) {
            throw new Failure(1, "password too short");
        }
        passwords.put(account.getLong("accountID"), password);
        return new JSONObject().put("auth", account.getJSONObject("auth"));
    }

    private static Object editMobileCheck(Call call) throws Exception {
        JSONObject auth = StubServer.state().accounts.get(call.account()).getJSONObject("auth");
        return new JSONObject().put("mobile", new JSONObject().put("code", auth.optInt("code")).put("mobile", auth.getString("mobile")));
    }

    /** Moves the account of a password token to the mobile of a checked new-mobile code. */
    private static Object editMobile(Call call) throws Exception {
        boolean older = call.params.has("verificationCode");
        JSONObject owner = older ? withPassword(StubServer.state().accounts.get(call.account()), call.params.optString("password"))
                : accountOf(call.params.optString("password_token"), "");
        String grant = older ? codeOf(call) : call.params.optString("token");
        JSONObject target = checked.get(grant);
        if (target == null || target.optInt("type") != TYPE_NEW_MOBILE) {
            throw new Failure(1, "verify the new mobile first");
        }
        if (find(target.getInt("code"), target.getString("mobile")) != null) {
            throw new Failure(1, "mobile already registered");
        }
        checked.remove(grant);
        JSONObject auth = owner.getJSONObject("auth");
        auth.put("mobile", target.getString("mobile")).put("code", target.getInt("code"));
        return new JSONObject().put("auth", auth);
    }

    private static Object webpageLogin(Call call) throws Exception {
        if (call.params.optString("key").isEmpty() || call.params.optString("sessionID").isEmpty()) {
            throw new Failure(1, "no web session to confirm");
        }
        webLogins.put(call.account(), new JSONObject().put("key", call.params.getString("key"))
                .put("sessionID", call.params.getString("sessionID")));
        return new JSONObject();
    }

    private static Object webpageLogout(Call call) throws Exception {
        webLogins.remove(call.account());
        return new JSONObject();
    }

    /** The account a password token names, or else the registered account of a checked SMS code's mobile; the token is used up. */
    static JSONObject accountOf(String passwordToken, String codeToken) throws Exception {
        JSONObject token = checked.remove(passwordToken.isEmpty() ? codeToken : passwordToken);
        JSONObject account = null;
        if (token != null && token.has("accountID")) {
            account = StubServer.state().accounts.get(token.getLong("accountID"));
        } else if (token != null && (token.getInt("type") == TYPE_LOGIN || token.getInt("type") == TYPE_RESET || token.getInt("type") == TYPE_OWN)) {
            account = find(token.getInt("code"), token.getString("mobile"));
        }
        if (account == null) {
            throw new Failure(1, "verify first");
        }
        return account;
    }

    /** The account if the password is its own; fails otherwise. */
    private static JSONObject withPassword(JSONObject account, String password) throws Exception {
        if (account == null || !password.equals(passwords.get(account.getLong("accountID")))) {
            throw new Failure(1, "wrong mobile or password");
        }
        return account;
    }

    /** Checks the SMS token and code of a call (as /account/auth/verification_code_check does) and answers the token of the check. */
    private static String codeToken(Call call) throws Exception {
        return ((JSONObject) checkCode(call)).getString("token");
    }

    /** The token of a check of the SMS code last sent to the call's mobile (type 3, a new mobile). */
    private static String codeOf(Call call) throws Exception {
        int code = countryCode(call);
        String mobile = mobile(call);
        String sms = smsCode(code, mobile);
        if (sms == null || !sms.equals(call.params.optString("verificationCode"))) {
            throw new Failure(1, "wrong verification code");
        }
        return issue(new JSONObject().put("code", code).put("mobile", mobile).put("type", TYPE_NEW_MOBILE));
    }

    /**
     * Binds the device (and the session of a JSON call) to the account, 0 for none. A form POST has no session:
     * the device's sessions (those of its previous account) follow, as the app keeps its session across sign-in.
     */
    private static void signIn(Call call, long account) {
        State state = StubServer.state();
        long previous = state.deviceAccount;
        state.deviceAccount = account;
        if (call.sessionId != null && state.sessions.containsKey(call.sessionId)) {
            state.sessions.put(call.sessionId, account);
        } else if (call.sessionId == null) {
            state.sessions.replaceAll((session, bound) -> bound == previous ? account : bound);
        }
    }

    private static String issue(JSONObject grant) {
        String token = UUID.randomUUID().toString();
        checked.put(token, grant);
        return token;
    }

    /** The registered account of a mobile (code 0, or an account without a stored country code, matches by mobile alone). */
    private static JSONObject find(int code, String mobile) throws JSONException {
        for (JSONObject account : StubServer.state().accounts.values()) {
            JSONObject auth = account.getJSONObject("auth");
            if (auth.optString("mobile").equals(mobile) && (code == 0 || !auth.has("code") || auth.getInt("code") == code)) {
                return account;
            }
        }
        return null;
    }

    private static int countryCode(Call call) throws Failure {
        int code = call.params.optInt("code");
        if (code <= 0) {
            throw new Failure(1, "no country code");
        }
        return code;
    }

    private static String mobile(Call call) throws Failure {
        String mobile = call.params.optString("mobile");
        if (!mobile.matches("\\d{5,15}")) {
            throw new Failure(1, "wrong mobile");
        }
        return mobile;
    }
}
