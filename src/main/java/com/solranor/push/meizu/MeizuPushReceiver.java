/*
 * Handles callbacks from the Meizu push SDK. Only the registration-status callback does any work:
 * it writes the push id into the MeizuTokenStore singleton, or clears it. Every other callback is
 * an empty override, including the deprecated register and unregister ones, so arrivals, clicks,
 * messages, switch status and tag or alias results are ignored here.
 */
package com.solranor.push.meizu;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeizuPushReceiver extends MzPushMessageReceiver {

    /**
     * 注册结果的回调方法。
     * 通过判断code==200表示注册成功。
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        String pushId = registerStatus.getPushId();
        // The status code is compared as a string, and TextUtils.equals accepts a null code, which
        // then counts as failure. For example, code "200" with an empty push id still takes the
        // else branch and stores null, so this path never stores an empty id.
        if (TextUtils.equals("200", registerStatus.code)
                && !TextUtils.isEmpty(pushId)) {
            // 注册成功时更新token。
            MeizuTokenStore.getInstance().setToken(registerStatus.getPushId());
        } else {
            // 注册失败时置空。
            MeizuTokenStore.getInstance().setToken(null);
        }
    }

    /**
     * 注销结果的回调方法。
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    /**
     * 订阅标签结果的回调方法。
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus tagsStatus) {
    }

    /**
     * 订阅别名结果的回调方法。
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    /**
     * 推送开关状态的回调方法。
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus switchStatus) {
    }

    /**
     * 应用通知到达的时候，回调方法。
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    /**
     * 应用通知打开的时候，回调方法。
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

    /**
     * 应用通知删除的时候，回调方法。
     */
    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
    }

    /**
     * 应用自定义消息到达的时候，回调方法。
     */
    @Override
    public void onMessage(Context context, String message) {
    }

    /**
     * update notificationBuilder.
     *
     * @param  builder 通知栏构造器
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }

    /**
     * The deprecated registration callback stays empty; the push id is taken only from
     * onRegisterStatus.
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
    }

    /**
     * The deprecated unregistration callback stays empty; nothing clears the stored token when
     * unregistering.
     */
    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean success) {
    }
}
