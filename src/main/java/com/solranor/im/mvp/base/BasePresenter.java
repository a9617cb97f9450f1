package com.solranor.im.mvp.base;

import org.greenrobot.eventbus.EventBus;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Base presenter holding a weak reference to its view.
 */
public abstract class BasePresenter<T extends MvpView> implements Lifecycle {

    public final WeakReference<T> viewRef;
    public Closeable stream;

    /**
     * @return whether this presenter registers itself with {@link EventBus}
     */
    protected abstract boolean isEventBusEnabled();

    /**
     * Registration happens inside the constructor, so isEventBusEnabled must not read subclass
     * fields, because they are not yet set.
     */
    protected BasePresenter(T view) {
        viewRef = new WeakReference<>(view);
        if(isEventBusEnabled()) {
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onCreate(){}

    /**
     * Starting is treated the same as resuming.
     */
    @Override
    public void onStart2() {
        onResume2();
    }

    @Override
    public void onResume2() {}

    /**
     * Hook method, Subclasses override this method <br/><br/>
     * Clean up, release the object to prevent memory leaks
     */
    @Override
    public void detach() {
        // The stream is set to null only when close succeeds; after an IOException the field keeps
        // the stream.
        if(stream != null){
            try {
                stream.close();
                stream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clears the view and unregisters from EventBus only if it is registered, so detach can be
        // called twice.
        viewRef.clear();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
