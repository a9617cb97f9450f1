/*
 * Starts a WeChat payment. The constructor creates and registers the WeChat API for the given app
 * id. pay builds the create-order params, with channel "1", the product and an optional recipient
 * account. An AsyncTask gets the order in the background through the base class and copies seven
 * returned fields into a PayReq. onPostExecute then sends that request to WeChat on the main
 * thread. A null order or any missing field yields null, and then nothing is sent.
 */
package pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayment extends BasePayment {
    private IWXAPI api;

    public WechatPayment(Activity activity, PayCallback listener,
                         String appId) {
        super(activity, listener);

        // The false argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
    }

    public void pay(String productId, Long toId) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", "1"); // 1 for Wechat
        params.put("product_id", productId);

        if (toId != null) {
            params.put("to_account_id", Long.toString(toId));
        }

        WechatOrderTask task = new WechatOrderTask(params);
        // An AsyncTask runs only once, so each pay call makes a new task; execute belongs on the
        // main thread.
        task.execute();
    }

    private class WechatOrderTask extends AsyncTask<String, Integer, PayReq> {
        private final Map<String, String> order;

        WechatOrderTask(Map<String, String> order) {
            this.order = order;
        }

        @Override
        protected PayReq doInBackground(String... urls) {
            JSONObject checkoutInfo = fetchOrder(order);

            if (checkoutInfo == null) {
                return null;
            }

            PayReq req = new PayReq();

            try {
                req.appId = checkoutInfo.getString("appid");
                req.partnerId = checkoutInfo.getString("partnerid");
                req.prepayId = checkoutInfo.getString("prepayid");
                req.nonceStr = checkoutInfo.getString("noncestr");
                req.timeStamp = checkoutInfo.getString("timestamp");
                req.packageValue = checkoutInfo.getString("package");
                // getString throws JSONException for an absent key, so all seven keys must be
                // present or the partly filled request is dropped.
                req.sign = checkoutInfo.getString("sign");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return req;
        }

        @Override
        protected void onPostExecute(PayReq req) {
            if (req != null) {
                api.sendReq(req);
            }
        }
    }
}
