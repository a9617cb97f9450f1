package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.json.JSONObject;

/**
 * Shared base for the payment channels: builds params, fetches the order, and reports progress
 * through the payment's own handler.
 */
public abstract class BasePayment {
    protected static final int MSG_START = 0;
    protected static final int MSG_FINISH = 1;
    protected static final int MSG_RESULT = 2;
    protected static final String CREATE_ORDER_PATH = "/account/member/create_order";

    /**
     * One per payment, so each payment's messages reach the listener it was constructed with.
     */
    protected PayHandler handler = new PayHandler();

    protected Activity activity;
    private final PayCallback listener;

    public BasePayment(Activity a, PayCallback listener) {
        activity = a;
        this.listener = listener;
        handler.setListener(listener);
    }

    /**
     * Blocking; call only off the UI thread. MSG_FINISH is posted even when the response is null,
     * so onStart and onFinish always pair up unless requestJson throws.
     */
    protected JSONObject fetchOrder(Map<String, String> params) {
        postMessage(MSG_START, null);
        // Sends the params its pay call built, so overlapping pay calls on one instance each send
        // their own.
        JSONObject checkoutInfo = listener.requestJson(CREATE_ORDER_PATH, params);
        postMessage(MSG_FINISH, null);

        return checkoutInfo;
    }

    protected void postMessage(int code, Object obj) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    protected static class PayHandler extends Handler {
        private PayCallback listener;

        public void setListener(PayCallback listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    listener.onPayStart();
                    break;
                case MSG_FINISH:
                    listener.onFinish();
                    break;
                case MSG_RESULT:
                    listener.onResult((PayResult) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
