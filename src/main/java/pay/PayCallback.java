/*
 * Host side of a payment: requestJson supplies the order JSON, and the other methods receive
 * handler messages.
 */
package pay;

import java.util.Map;

import org.json.JSONObject;

public interface PayCallback {
    JSONObject requestJson(String path, Map<String, String> params);

    void onPayStart();

    void onFinish();

    void onResult(PayResult result);
}
