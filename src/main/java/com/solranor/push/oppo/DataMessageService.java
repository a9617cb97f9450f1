/*
 * Final subclass of DataMessageCallbackService that adds nothing, so the base callbacks run
 * unchanged.
 */
package com.solranor.push.oppo;

import com.heytap.msp.push.service.DataMessageCallbackService;

public final class DataMessageService extends DataMessageCallbackService {
}
