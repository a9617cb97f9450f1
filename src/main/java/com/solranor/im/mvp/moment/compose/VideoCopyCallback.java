/*
 * Receives transcoding callbacks for one video and forwards progress and results to
 * MomentSenderImpl. When transcoding fails for the current task, it falls back to
 * VideoUtil.copyIfNeeded and sends that copy's outcome to the same sender methods.
 */
package com.solranor.im.mvp.moment.compose;

import androidx.annotation.NonNull;

import com.solranor.im.ZugaIM;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.VideoUtil;
import com.solranor.video.handler.NoOpHandler;
import com.solranor.video.handler.dest.VideoAndImageHandledData;

import kotlin.Unit;

class VideoCopyCallback extends NoOpHandler<VideoAndImageHandledData> {
    final MomentSenderImpl sender;
    final VideoParser parser;

    VideoCopyCallback(final MomentSenderImpl sender, final VideoParser parser) {
        this.sender = sender;
        this.parser = parser;
    }

    @Override
    public void onProgress(int taskId, double percent) {
        sender.onVideoProgress(taskId, percent);
    }

    @Override
    public void onError(int taskId, @NonNull Throwable throwable) {
        throwable.printStackTrace();
        // A stale id means the sender has reset since, so no fallback copy is started.
        if (taskId != sender.taskId) {
            // not current task
            return;
        }
        // fall back to copying the video
        VideoUtil.copyIfNeeded(ZugaIM.getInstance(), parser.getVideoUrl(), (VideoAndImageHandledData result) -> copySuccess(taskId, result), cause -> copyFailure(taskId, cause));
    }

    /**
     * Returning Unit lets these methods serve as Kotlin function-typed callbacks.
     */
    private Unit copySuccess(int taskId, VideoAndImageHandledData result) {
        sender.onVideoCopied(taskId, result);
        return Unit.INSTANCE;
    }

    private Unit copyFailure(int taskId, Throwable cause) {
        // the copy is the fallback: its failure ends the send ("video processing failed")
        sender.onCopyError(taskId, cause);
        return Unit.INSTANCE;
    }

    @Override
    public void onComplete(int taskId, VideoAndImageHandledData result) {
        // The transcoded result takes the same path as a successful fallback copy, including the
        // duration check.
        sender.onVideoCopied(taskId, result);
    }
}
