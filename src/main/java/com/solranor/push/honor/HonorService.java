/*
 * Subclasses HonorMessageService without overrides, so the base callbacks run unchanged.
 */
package com.solranor.push.honor;

import com.hihonor.push.sdk.HonorMessageService;

public final class HonorService extends HonorMessageService {
}
