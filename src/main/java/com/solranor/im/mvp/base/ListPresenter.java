package com.solranor.im.mvp.base;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Presenter that also receives list results.
 */
@Deprecated
public abstract class ListPresenter<T extends MvpView, B> extends BaseListCallback<B> implements Lifecycle {
    protected final WeakReference<T> viewRef;

    /**
     * @return whether this presenter registers itself with {@link EventBus}, false by default
     */
    protected boolean isEventBusEnabled(){
        return false;
    }

    /**
     * Registers only when the overridable hook returns true; it is called during construction,
     * before subclass fields are set.
     */
    protected ListPresenter(T view) {
        viewRef = new WeakReference<>(view);
        if(isEventBusEnabled()) {
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onCreate(){}

    @Override
    public void onStart2() {}

    @Override
    public void onResume2() {}

    @Override
    protected void onListLoaded(int requestCode, List<B> list, boolean hasMore) {
    }

    /**
     * Hook method, Subclasses override this method <br/><br/>
     * Clean up, release the object to prevent memory leaks
     */
    @Override
    public void detach() {
        // Unlike BasePresenter, this has no stream to close; it clears the view and unregisters
        // only if registered.
        viewRef.clear();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
