/*
 * Starts an Alipay payment. pay builds the create-order params, with channel "0", the product and
 * an optional recipient account, and hands them to a new background thread. That thread gets the
 * order through the base class, which posts start and finish messages around the request. It then
 * appends the URL-encoded sign to the returned data and passes the result to the Alipay SDK's
 * payV2. A null order or a missing field ends the thread without further messages.
 */
package pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayPayment extends BasePayment {

    public AlipayPayment(Activity activity, PayCallback listener) {
        super(activity, listener);
    }

    public void pay(String productId, Long toId) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", "0"); // 0 for Alipay
        params.put("product_id", productId);

        if (toId != null) {
            params.put("to_account_id", Long.toString(toId));
        }

        // fetchOrder waits on listener.requestJson and payV2 blocks until the Alipay flow returns,
        // so both run off the calling thread.
        AlipayOrderTask task = new AlipayOrderTask(params);
        Thread t = new Thread(task);
        t.start();
    }

    private class AlipayOrderTask implements Runnable {
        private final Map<String, String> order;

        AlipayOrderTask(Map<String, String> order) {
            this.order = order;
        }

        @Override
        public void run() {
            JSONObject checkoutInfo = fetchOrder(order);

            if (checkoutInfo == null) {
                return;
            }

            String payInfo = null;

            try {
                String sign = checkoutInfo.getString("sign");
                String data = checkoutInfo.getString("data");

                String encodedSign = URLEncoder.encode(sign, "UTF-8");

                // For example, data a=1 and sign x/y give a=1&sign="x%2Fy".
                payInfo = data + "&sign=\"" + encodedSign + "\"";
            } catch (JSONException e) {
                // unusable order data: silently skip the payment
                return;
            } catch (UnsupportedEncodingException e) {
                return;
            }

            PayTask alipay = new PayTask(activity);
            alipay.payV2(payInfo, true);
        }
    }
}
