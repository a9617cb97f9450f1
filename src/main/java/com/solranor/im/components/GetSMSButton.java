/*
 * Provides a send-code button that requests an SMS verification code, counts down and reads the
 * code from the arriving SMS. setCallback must be called first, because a tap with no callback
 * does nothing. The callback supplies the country code and mobile number and receives the
 * extracted code. A successful send hides the button, shows the countdown text, registers the
 * receiver and starts CountdownTask on the handler. The countdown's end or resetButton puts the
 * button back.
 */
package com.solranor.im.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.api.SendSmsRequest;
import com.solranor.im.helper.JsonResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GetSMSButton extends FrameLayout implements View.OnClickListener{

    ImageButton sendButton;
    TextView countdownText;

    /**
     * Seconds left; startCountdown sets it to 60 and CountdownTask decrements it.
     */
    private int countdown;

    private SmsFormCallback callback;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * view; countdown ticks and their text updates run there.
     */
    private Handler handler = new Handler();
    private CountdownTask countdownTask;
    private SmsReceiver smsReceiver;
    private int smsType;

    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";



    public GetSMSButton(Context context) {
        this(context, null);
    }

    public GetSMSButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GetSMSButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Add a layout
        LayoutInflater.from(context).inflate(R.layout.get_sms_button, this);

        sendButton = findViewById(R.id.sms_button);
        sendButton.setOnClickListener(this);
        countdownText = findViewById(R.id.sms_count_down_text);
    }


    /**
     * smsType is passed unchanged to SendSmsRequest.setType on every send.
     */
    public void setCallback(SmsFormCallback callback, int smsType){
        this.callback = callback;
        this.smsType = smsType;
    }


    @Override
    public void onClick(View v) {
        if(callback==null) return;

        // 手机号为空
        if(TextUtils.isEmpty(callback.getMobile())){
            AlertDialogBuilder builder = new AlertDialogBuilder(this.getContext());
            builder.setMessage(this.getContext().getString(R.string.alert_mobile_empty))
                    .setPositiveText(this.getContext().getString(R.string.alert_positive_ok)).show();
            return;
        }

        // Disabling before the request keeps further taps from sending again while it is in
        // flight; onFailure re-enables the button through resetButton.
        disableButton();
        getSMS();
    }


    private void startCountdown(){
        // post runs the first tick on the next handler turn rather than after a delay, so the text
        // changes to 59 at once.
        countdown = 60;

        countdownTask = new CountdownTask();
        handler.post(countdownTask);
        disableButton();
    }

    /**
     * Each run shows one fewer second and reschedules itself one second later. Tracing from 60:
     * the first run shows 59, the run at about 58 s shows 1, and the run at about 59 s finds
     * countdown equal to 1 and restores the button instead.
     */
    private class CountdownTask implements Runnable{
        @Override
        public void run() {
            // 运行中
            if(countdown > 1) {
                countdown--;
                countdownText.setText(String.valueOf(countdown));

                // 接着下一秒
                if(handler!=null) handler.postDelayed(this, 1000);
            }
            // 倒计时结束
            else {
                countdownText.setVisibility(GONE);
                sendButton.setVisibility(VISIBLE);
                enableButton();
                unregisterSmsReceiver();
            }
        }
    }

    private void getSMS(){
        // Every plus sign is stripped, so "+86" becomes "86"; an empty result falls back to "86".
        String countryCode = callback.getCountryCode().replaceAll("\\+", "");
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "86";
        }

        SendSmsRequest request = new SendSmsRequest();
        request.setType(smsType)
                .setCountryCode(countryCode)
                .setMobile(callback.getMobile())
                .setListener(new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        sendButton.setVisibility(GONE);
                        countdownText.setVisibility(VISIBLE);
                        // The receiver is registered only after a successful send. It is
                        // unregistered by resetButton, either on the first SMS with a code, on
                        // a failed send or when the view is detached, and also when the
                        // countdown ends.
                        registerSmsReceiver();
                        startCountdown();
                    }

                    @Override
                    protected void onFailure(String message) {
                        resetButton();
                    }
                }).send();
    }

    private class SmsReceiver extends BroadcastReceiver{


        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignores any broadcast whose action is not SMS_RECEIVED.
            if (intent==null || intent.getAction()==null || !intent.getAction().equals(SMS_RECEIVED_ACTION)) {
                return;
            }

            SmsMessage[] messages = parseSmsMessages(intent);
            // A null array means the intent had no "pdus" extra.
            if (messages == null) return;

            for (SmsMessage message : messages) {
                // 获取短信内容
                String body = message.getDisplayMessageBody();

                String result = null;
                // 使用正则表达式提取验证码
                Pattern p = Pattern.compile("\\d{6}");
                // find takes the first run of six digits anywhere in the body, so "code 1234567"
                // yields "123456".
                Matcher m = p.matcher(body);
                if(m.find()) {
                    result = m.group();
                }
                // Messages with no six-digit run are skipped and leave the receiver registered.
                if(result == null) continue;

                // 回调
                if(callback!=null)
                    callback.onCodeReceived(result);

                // 取消短信监听器
                resetButton();
            }
        }
    }



    public void registerSmsReceiver(){
        // 动态注册短信接收器
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiver(); // 新建短信接受广播对象
        }
        // 接收到短信后会发出广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(SMS_RECEIVED_ACTION);
        // Passing BROADCAST_SMS as the permission limits delivery to senders that hold it.
        getContext().registerReceiver(smsReceiver, filter, android.Manifest.permission.BROADCAST_SMS, null);
    }

    /**
     * Clearing smsReceiver after unregistering lets resetButton and the countdown's end both call
     * this without unregistering the same receiver twice.
     */
    public void unregisterSmsReceiver(){
        // 反注册短信接收器
        if (smsReceiver != null) {
            getContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 停止倒计时并取消短信监听器
        resetButton();
        super.onDetachedFromWindow();
    }

    /**
     * Can be called in any state: removing an unposted task does nothing, and
     * unregisterSmsReceiver checks for null.
     */
    public void resetButton(){
        // 停止倒计时发送
        if(countdownTask != null && handler!= null) handler.removeCallbacks(countdownTask);

        sendButton.setVisibility(VISIBLE);
        countdownText.setVisibility(GONE);
        enableButton();
        unregisterSmsReceiver();
    }


    /**
     * 解析短信
     */
    public final SmsMessage[] parseSmsMessages(Intent intent) {
        // Each element of the "pdus" extra is cast to byte[] and parsed into one SmsMessage,
        // keeping the broadcast's order.
        Object[] objPdus = (Object[]) intent
                .getSerializableExtra("pdus");

        if (objPdus == null) {
            return null;
        }

        byte[][] pdus = new byte[objPdus.length][];
        for (int i = 0; i < pdus.length; i++) {
            pdus[i] = (byte[]) objPdus[i];
        }

        byte[][] pduCopies = new byte[pdus.length][];
        for (int i = 0; i < pdus.length; i++) {
            pduCopies[i] = pdus[i];
        }

        SmsMessage[] messageInfo = new SmsMessage[pduCopies.length];
        for (int i = 0; i < pduCopies.length; i++) {
            messageInfo[i] = SmsMessage.createFromPdu(pduCopies[i]);
        }

        return messageInfo;
    }

    /**
     * Removing the click listener, not just changing the background, is what makes taps do nothing
     * while the button is disabled.
     */
    private void disableButton(){
        this.sendButton.setBackgroundResource(R.drawable.get_sms_btn_bg_disabled);
        this.sendButton.setOnClickListener(null);
    }

    private void enableButton(){
        this.sendButton.setBackgroundResource(R.drawable.register_finish_button_background);
        this.sendButton.setOnClickListener(this);
    }

    /**
     * Implemented by the form hosting the button; getMobile is read on each tap and again when the
     * request is built.
     */
    public interface SmsFormCallback{
        // 国家区号
        String getCountryCode();
        String getMobile();
        // 短信到了
        void onCodeReceived(String code);
    }
}
