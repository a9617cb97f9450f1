/*
 * Checks a URL with an HTTP HEAD request on an AsyncTask and reports a status code to a callback
 * on the main thread. check starts a CheckTask, and doInBackground maps the response to 0 for 200,
 * 1 for 404 and 3 for anything else or an I/O failure. On a 404 under one fixed prefix it retries
 * a rewritten URL and passes that URL along. onPostExecute hands the code and URL to the callback.
 */
package com.solranor.video.utils;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlChecker {

    public interface ResultCallback {
        void onResult(int responseCode, String redirectUrl);
    }

    private static class CheckResult {
        private int responseCode;
        private String url;

        private CheckResult(int responseCode, String url) {
            this.responseCode = responseCode;
            this.url = url;
        }
    }

    private static class CheckTask extends AsyncTask<String, Integer, CheckResult> {

        private ResultCallback callback;

        private CheckTask(ResultCallback callback) {
            this.callback = callback;
        }

        /**
         * Only a 3000 ms connect timeout is set; getResponseCode sends the HEAD request and waits
         * for the status line.
         */
        private int checkResponseCode(String url) {
            int responseCode = 0;
            try {
                URL mUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                conn.setRequestMethod("HEAD");
                conn.setConnectTimeout(3000);
                responseCode = conn.getResponseCode();
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        return 0;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        return 1;
                    default:
                        return 3;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException, which is reported as 3, the same as an unexpected
            // status.
            return 3;
        }

        @Override
        protected CheckResult doInBackground(String... url) {
            int responseCode = checkResponseCode(url[0]);
            // 自动纠正功能
            if (responseCode == 1 && url[0].startsWith("http://media.example")) {
                String tUrl = url[0].replace("http://media.example", "http://storage.example/files");
                responseCode = checkResponseCode(tUrl);
                return new CheckResult(responseCode, tUrl);
            }
            // Without a rewrite, the callback gets null as its URL.
            return new CheckResult(responseCode, null);
        }

        @Override
        protected void onPostExecute(CheckResult result) {
            // The callback is optional; with none set, the result is dropped.
            if (callback != null) {
                callback.onResult(result.responseCode, result.url);
            }
        }
    }

    /**
     * A new task is made on each call, because an AsyncTask instance can execute only once.
     */
    public void check(String url, ResultCallback callback) {
        CheckTask task = new CheckTask(callback);
        task.execute(url);
    }
}
