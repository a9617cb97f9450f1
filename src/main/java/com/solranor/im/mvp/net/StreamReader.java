package com.solranor.im.mvp.net;

import java.io.Closeable;

/**
 * 用于流加载器，在文件下载或者其他的时候，读取文件内容的接口抽象
 */
public interface StreamReader extends Closeable {

    /**
     * 执行一次读取文件的内容
     */
    void read();

    /**
     * 设置文件读取监听器
     */
    void setListener(ReadListener listener);

    /**
     * 文件内容读取监听器
     */
    interface ReadListener {

        /**
         * 读取到的文本数据
         */
        void onData(String s);

        /**
         * 读取出错
         */
        void onError(Throwable e);
    }
}
