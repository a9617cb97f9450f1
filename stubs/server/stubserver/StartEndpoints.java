package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import stubserver.StubServer.Call;

/**
 * The stub server's start endpoints: the usage log that the Me tab's entries send (ActionLogAction), and the adverts
 * (AdUtil): /service/ad/get answers the advert placed at the asked position, /service/ad/action keeps what was done
 * with one (ReportAdAction).
 */
public final class StartEndpoints {
    /** every logged action: {accountID, function} */
    public static final List<JSONObject> actions = new CopyOnWriteArrayList<>();
    /** position -> the advert placed there: {position, image, requestId, link: {type, value, text}} (for tests) */
    public static final Map<Integer, JSONObject> ads = new ConcurrentHashMap<>();
    /** every reported advert action: {requestId, action} */
    public static final List<JSONObject> adActions = new CopyOnWriteArrayList<>();

    private StartEndpoints() {
    }

    static void register() {
        actions.clear();
        ads.clear();
        adActions.clear();
        StubServer.register("/service/common/action_log", StartEndpoints::logAction);
        StubServer.register("/service/ad/get", call -> {
            JSONObject ad = ads.get(call.params.optInt("position"));
            return ad == null ? new JSONObject() : new JSONObject().put("ad", ad);
        });
        StubServer.register("/service/ad/action", call -> {
            adActions.add(new JSONObject().put("requestId", call.params.optString("requestId"))
                    .put("action", call.params.optString("action")));
            return new JSONObject();
        });
    }

    private static Object logAction(Call call) throws Exception {
        actions.add(new JSONObject().put("accountID", call.accountId).put("function", call.params.optString("function")));
        return new JSONObject();
    }
}
