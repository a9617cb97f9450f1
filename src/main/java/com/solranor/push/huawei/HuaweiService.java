/*
 * Subclasses HmsMessageService; its only override, onNewToken, passes the token and bundle
 * straight to the base class.
 */
package com.solranor.push.huawei;

import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;

import androidx.annotation.Nullable;

public final class HuaweiService extends HmsMessageService {
    @Override
    public void onNewToken(@Nullable String token, @Nullable Bundle bundle) {
        super.onNewToken(token, bundle);
    }
}
