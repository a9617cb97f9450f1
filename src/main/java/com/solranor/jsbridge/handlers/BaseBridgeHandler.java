/*
 * Common base for bridge handlers, holding the context and, when the context is an
 * AppCompatActivity, the share fragment found under its class-name tag.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.solranor.im.fragments.ShareFragment;
import com.solranor.jsbridge.JBWebView;

public abstract class BaseBridgeHandler implements JBWebView.BridgeHandler {
    protected ShareFragment webFragment;
    protected Context context;

    public BaseBridgeHandler(Context context) {
        this.context = context;
        // get web fragment
        if (context instanceof AppCompatActivity) {
            // Looked up once at construction; it stays null if no fragment with that tag is found
            // or the context is not an AppCompatActivity, and subclasses check for that.
            webFragment = (ShareFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
        }
    }
}
