/*
 * Declares the view and presenter pair for posting a moment: the presenter gets the text and
 * profile version and time, and the view hears when sending ends.
 */
package com.solranor.im.mvp.moment.input;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface MomentSendContract {
  interface MomentSendView extends MvpView {
    void onSendFinished();
  }

  interface MomentSendPresenter extends Lifecycle {
    void sendMoment(long profileVersion, @Nullable Long profileTime);

    void setContent(@NonNull String content);
  }
}
