/*
 * Stand-in for the Meizu push SDK's SubTagsStatus (not served): a result nothing reports here.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
