/*
 * Final subclass of CompatibleDataMessageCallbackService that adds nothing, so the base callbacks
 * run unchanged.
 */
package com.solranor.push.oppo;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public final class CompatibleDataMessageService extends CompatibleDataMessageCallbackService {
}
