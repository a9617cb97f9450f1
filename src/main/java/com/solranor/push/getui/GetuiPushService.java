package com.solranor.push.getui;

import com.igexin.sdk.PushService;

/**
 * Push service required by Getui SDK.
 */
public class GetuiPushService extends PushService {
}
