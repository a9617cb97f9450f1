/*
 * Holds a single Bundle in a process-wide singleton so one part of the app can set it and another
 * read it later; setBundle(null) clears it and hasBundle then returns false.
 */
package com.solranor.im.helper;

import android.os.Bundle;

public class BundleHolder {

    private Bundle bundle;

    private BundleHolder() {
    }

    private static class SingletonHolder {
        private static BundleHolder INSTANCE = new BundleHolder();

        static BundleHolder getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static BundleHolder getInstance() {
        return SingletonHolder.getInstance();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean hasBundle() {
        return bundle != null;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
