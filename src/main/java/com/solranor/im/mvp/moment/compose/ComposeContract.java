package com.solranor.im.mvp.moment.compose;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.parser.IMessageParser;

import java.util.List;

/**
 * Define the contract called by the UI to operate compose page.
 */
public interface ComposeContract {

    /**
     * Presenter will call compose view after
     * finishing operation to update the compose view component.
     */
    interface ComposeView extends MvpView {

        /**
         * Fills the editor with draft text saved earlier, which may be empty.
         */
        void showDraft(String text);

        /**
         * Called only after the moment has been published, never after a media upload step alone.
         */
        void onSendSuccess();
    }

    /**
     * Compose presenter manages business logic,
     * and then update view component.
     */
    interface ComposePresenter extends Lifecycle {

        /**
         * Reads the saved draft and hands it to showDraft.
         */
        void restoreDraft();

        void saveDraft(String text);

        /**
         * Longest video length allowed, in milliseconds, as reported by the sender.
         */
        long getTimeoutMillis();

        /**
         * Null wrapper arguments mean "leave unset" and are not sent with the request.
         */
        void submit(Long momentId, List<IMessageParser> contents, String content,
                    CustomLocationParser customLocation, Integer visibility,
                    long[] atUserIds, Boolean isPublic, Boolean isVisible);

    }
}
