package com.solranor.im.mvp.base;

/**
 * Presenter lifecycle callbacks.
 */
public interface Lifecycle {

    /**
     * Presenter lifecycle in call order, ending with detach for cleanup.
     */
    void onCreate();

    void onStart2();

    void onResume2();

    /**
     * Hook method, Subclasses override this method <br/><br/>
     * Clean up, release the object to prevent memory leaks
     */
    void detach();
}
