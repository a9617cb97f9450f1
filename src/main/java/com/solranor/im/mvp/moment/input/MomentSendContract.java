package com.solranor.im.mvp.moment.input;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import d6.c_2;
import d6.d_2;

/**
 * Contract between the moment compose screen and its presenter; the view is told only when sending
 * has ended.
 */
public interface MomentSendContract {
  interface MomentSendView extends MvpView {
    void onSendFinished();
  }

  interface MomentSendPresenter extends Lifecycle {
    /**
     * profileTime is nullable while profileVersion is a primitive and always given.
     */
    void sendMoment(long profileVersion, @d_2 Long profileTime);

    void setContent(@c_2 String content);
  }
}
