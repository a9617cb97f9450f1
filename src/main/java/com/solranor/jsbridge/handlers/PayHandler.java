/*
 * Starts a payment requested by the page. handle stores the order fields and the callback and
 * shows a channel picker. A tap in onItemClick posts the order to a pay-creation endpoint, and the
 * response goes to the Alipay SDK on a worker thread or becomes a WeChat PayReq. State flows from
 * handle to onItemClick through instance fields, so handle must run first, and a later request
 * overwrites the pending order. The callback is answered only on parameter errors or a failed
 * request; no success is reported from this class.
 */
package com.solranor.jsbridge.handlers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.ApiPaths;
import com.solranor.im.components.GridPickerDialog;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.NetworkClient;
import com.solranor.jsbridge.BridgeCallback;
import com.solranor.jsbridge.BridgeRegistry;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHandler extends BaseBridgeHandler implements OnItemClickListener
{
    /**
     * Passed through ApiPaths.host before each request.
     */
    private static final String PAY_URL = "https://pay.example/open/pay/create";

    private ProgressTextDialog progressDialog;
    /**
     * appId actually holds the page URL received by handle; it is resolved to an id only when an
     * item is clicked.
     */
    private String appId, custom, description, subject;
    private int price;
    private BridgeCallback callback;

    public PayHandler(Context ctx) {
        super(ctx);

        // Created once per handler and reused for every request.
        progressDialog = new ProgressTextDialog(ctx);
    }

    private GridPickerDialog dialog;

    private void showPayDialog(){
        if(dialog == null){
            // Built lazily once; the third addItems argument is the data index that onItemClick
            // maps back to a channel, 1 for alipay and 2 for wechat.
            dialog = new GridPickerDialog(context);
            dialog.addItems(R.drawable.zg, R.string.v3, 1);
            dialog.addItems(R.drawable.Cg, R.string.mg, 2);
            dialog.setClickListener(this);
        }
        dialog.show();
    }

    @Override
    public void handle(String data, Object obj, BridgeCallback callback) {
        this.callback = callback;
        if(obj instanceof JSONObject){
            try{
                appId = data;
                // price, subject and description are required; a missing one reports code 2 and no
                // picker appears, while custom is optional and stored as null.
                price = ((JSONObject) obj).getInt("price");
                subject = ((JSONObject) obj).getString("subject");
                description = ((JSONObject) obj).getString("description");
                if(((JSONObject) obj).has("custom")){
                    custom = ((JSONObject) obj).getString("custom");
                }else {
                    custom = null;
                }

                showPayDialog();
            }catch (Exception e){
                callback.fail(2, "params error.");
            }
        }
    }

    @Override
    public void onItemClick(View v, int position, int item) {
        // An index outside 1 to 3 gives a null channel, and JSONObject.put with null removes the
        // key, so "channel" is then left out of the request.
        int payType = dialog.getDataIndex(item);
        String channel;
        if(payType == 1){
            channel = "alipay";
        }else if(payType == 2){
            channel = "wechat";
        }else if(payType == 3){
            channel = "tcl";
        }else {
            channel = null;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("app_id", BridgeRegistry.getAppIdForUrl(appId));
            params.put("channel", channel);
            params.put("price", price);
            params.put("subject", subject);
            params.put("description", description);
            params.put("custom", custom);
            // Dismissed on success, on request error and on a JSON error while building the
            // params.
            progressDialog.show();
            NetworkClient.getInstance().request(ApiPaths.host(PAY_URL), params, new BaseResponseHandler() {
                @Override
                protected void onSuccess(JSONObject data) {
                    progressDialog.dismiss();
                    try {
                        // payType is captured from the click, so the response is dispatched by the
                        // channel chosen then; other indexes do nothing after the dialog closes.
                        if(payType == 1){
                            new Thread(new AlipayRunnable(data)).start();
                        }else if(payType == 2){
                            PayReq req = new PayReq();
                            // getJsonString returns null for absent fields, so missing values
                            // leave PayReq members null instead of throwing.
                            req.appId = getJsonString(data, "appid");
                            req.partnerId = getJsonString(data, "partnerid");
                            req.prepayId = getJsonString(data, "prepayid");
                            req.nonceStr = getJsonString(data, "noncestr");
                            req.timeStamp = getJsonString(data, "timestamp");
                            req.packageValue = getJsonString(data, "package");
                            req.sign = getJsonString(data, "sign");
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
                            wxapi.registerApp("YOUR_WECHAT_APP_ID");
                            wxapi.sendReq(req);
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                    }
                }

                @Override
                protected void onError(String error) {
                    // Request errors forward the server message to the page with code 2.
                    progressDialog.dismiss();
                    if(PayHandler.this.callback != null){
                        PayHandler.this.callback.fail(2, error);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemLongClick(View v, int row, int position, int itemId, int item) {

    }

    /**
     * Returns null for a missing key instead of throwing like getString would.
     */
    private String getJsonString(JSONObject data, String key) throws JSONException {
        return data.has(key) ? data.getString(key) : null;
    }

    /**
     * Runs off the main thread because the Alipay payV2 call blocks until the payment flow ends.
     */
    private class AlipayRunnable implements Runnable{

        JSONObject payData;
        private AlipayRunnable(JSONObject data){
            this.payData = data;
        }

        @Override
        public void run() {
            if(payData != null){
                try {
                    String sign = payData.getString("sign");
                    String data = payData.getString("data");
                    try {
                        // Only the signature is URL-encoded; data is used as received. Example:
                        // sign "a+b" becomes "a%2Bb", giving orderInfo data + &sign="a%2Bb".
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        return;
                    }
                    String orderInfo = data + "&sign=\"" + sign + "\"";
                    // Requires the handler's context to be an Activity; the result returned by
                    // payV2 is not used here.
                    PayTask alipay = new PayTask((Activity) context);
                    alipay.payV2(orderInfo, true);
                } catch (JSONException error) {
                    // incomplete order data: no payment is started
                }

            }
        }
    }
}
