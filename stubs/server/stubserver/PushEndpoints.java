package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/**
 * The stub server's push endpoint: /service/push/set_token keeps, per account (0 before sign-in), the push
 * service's name, the device token it handed the app and whether pushes come only from that service.
 */
public final class PushEndpoints {
    /** account -> {service, token, specificActivity}, as the app sent them last. */
    static final Map<Long, JSONObject> tokens = new ConcurrentHashMap<>();

    private PushEndpoints() {
    }

    static void register() {
        tokens.clear();
        StubServer.register("/service/push/set_token", PushEndpoints::setToken);
    }

    /** The token the account's device registered last, or null. */
    public static JSONObject tokenOf(long account) {
        return tokens.get(account);
    }

    private static Object setToken(Call call) throws Exception {
        String service = call.params.optString("service", "");
        String token = call.params.optString("token", "");
        if (service.isEmpty() || token.isEmpty()) throw new Failure(1, "missing service or token");
        tokens.put(call.accountId, new JSONObject().put("service", service).put("token", token)
                .put("specificActivity", call.params.optBoolean("specificActivity", false)));
        return new JSONObject();
    }
}
