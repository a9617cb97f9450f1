/*
 * Declares the view and presenter pair for sending a comment: the presenter takes text and a
 * moment ID, and the view hears when sending ends.
 */
package com.solranor.im.mvp.moment.input;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import androidx.annotation.NonNull;

public interface CommentSendContract {
  interface CommentSendView extends MvpView {
    void onSendFinished();
  }

  interface CommentSendPresenter extends Lifecycle {
    void sendComment(long momentID, @NonNull String content);

    void setContent(@NonNull String content);
  }
}
