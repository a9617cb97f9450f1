/*
 * Stand-in for the vivo push SDK's query callback (not served).
 */
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String result);

    void onFail(int state);
}
