package stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import stubserver.StubServer.Call;

/**
 * The stub server's start endpoint: the usage log that the Me tab's entries send (ActionLogAction).
 */
public final class StartEndpoints {
    /** every logged action: {accountID, function} */
    public static final List<JSONObject> actions = new CopyOnWriteArrayList<>();

    private StartEndpoints() {
    }

    static void register() {
        actions.clear();
        StubServer.register("/service/common/action_log", StartEndpoints::logAction);
    }

    private static Object logAction(Call call) throws Exception {
        actions.add(new JSONObject().put("accountID", call.accountId).put("function", call.params.optString("function")));
        return new JSONObject();
    }
}
