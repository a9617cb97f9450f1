/*
 * Stand-in for the vivo push SDK's action callback (not served): 0 is success.
 */
package com.vivo.push.listener;

public interface IPushActionListener {
    void onStateChanged(int state);
}
