package com.solranor.im.mvp.meidaviewer;

import android.view.View;

/**
 * Callbacks for preparing and downloading a large image.
 */
public interface ImageViewerListener {

    /**
     * 开始准备图片
     */
    void onStart();

    /**
     * 图片准备完成
     */
    void onFinish();

    /**
     * 设置下载进度
     *
     * @param progress 下载进度
     */
    void setProgress(int progress);

    /**
     * 创建对应的 View
     *
     * @param holder 所在的 LargeImageView
     * @return View
     */
    View createView(LargeImageView holder);
}
