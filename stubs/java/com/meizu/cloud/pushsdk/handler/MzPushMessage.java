/*
 * Stand-in for the Meizu push SDK's notification message (not served): nothing delivers one here.
 */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
