package com.solranor.im.helper;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.afollestad.bridge.g_2;
import com.afollestad.bridge.p_2;
import com.solranor.im.utils.Logger;

import java.util.Iterator;

import kotlinx.coroutines.s0_2;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class NetworkClient {

    private static final Logger logger = new Logger(NetworkClient.class);

    static Logger getLogger() {
        return logger;
    }

    private static class InstanceHolder {
        private static final NetworkClient instance = new NetworkClient();

        static NetworkClient getInstance() {
            return instance;
        }
    }

    private static class JsonRequestTask extends AsyncTask<Void, Void, JSONObject> {
        private String url;
        private JSONObject jsonObject;
        private BaseResponseHandler callback;

        JsonRequestTask(String url, JSONObject jsonObject, BaseResponseHandler callback) {
            this.callback = callback;

            try {
                this.url = url;
                this.jsonObject = jsonObject;

                Uri.Builder builder = new Uri.Builder();

                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String val = jsonObject.getString(key);

                    builder.appendQueryParameter(key, val);
                }
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.handleResponse(null);
                }
            }

        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject responseObject = null;

            try {
                Iterator<String> iter = jsonObject.keys();

                p_2 requestParams = new p_2();

                while (iter.hasNext()) {
                    String key = iter.next();
                    String val = jsonObject.getString(key);
                    requestParams.a(key, val);
                }

                logger.debug(url + "<<<" + jsonObject.toString());

                responseObject = g_2.i(url)
                        .y(requestParams)
                        .Y()
                        .R()
                        .i()
                        .b();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject == null) {
                logger.debug(url + ">>> ::ERROR");

                if (callback != null) {
                    callback.handleResponse(null);
                }
            } else {
                logger.debug(url + ">>>" + jsonObject.toString());

                if (callback != null) {
                    callback.handleResponse(jsonObject);
                }
            }
        }
    }

    public static NetworkClient getInstance() {
        return InstanceHolder.getInstance();
    }

    final OkHttpClient httpClient = new OkHttpClient();

    @Nullable
    public String sessionToken;
    @Nullable
    public String authToken;

    final s0_2 scope = NetworkCoroutines.createScope();

    public void cancel() {
        NetworkCoroutines.cancel(this);
    }

    public void request(String url, JSONObject jsonObject, BaseResponseHandler callback) {
        // Requests to the own host go through the coroutine client with the path after the host
        if (url.startsWith("https://api.chatapp.example")) {
            NetworkCoroutines.request(this, url.substring(27), jsonObject, callback);
        } else {
            JsonRequestTask task = new JsonRequestTask(url, jsonObject, callback);
            task.execute();
        }
    }

    private NetworkClient() {
    }
}
