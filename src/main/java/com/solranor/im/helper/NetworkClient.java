/*
 * Singleton that posts a JSON object's entries as form fields and hands the parsed JSON reply to a
 * BaseResponseHandler, or null on any failure. Urls on the app's own API host go to
 * HttpHelperExKt.post with only the path. Any other url goes through JsonRequestTask, which posts
 * with Bridge on a background thread and calls the handler on the main thread. The OkHttp client,
 * the two tokens and the coroutine scope are state on the instance that is passed to
 * HttpHelperExKt. cancel ends that scope and clears both tokens.
 */
package com.solranor.im.helper;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.Form;
import com.solranor.im.utils.Logger;

import java.util.Iterator;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class NetworkClient {

    private static final Logger logger = new Logger(NetworkClient.class);

    static Logger getLogger() {
        return logger;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation makes that thread-safe without locks.
     */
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

                Form requestParams = new Form();

                while (iter.hasNext()) {
                    String key = iter.next();
                    // Every value is read with getString, so numbers and booleans are sent as
                    // their text form.
                    String val = jsonObject.getString(key);
                    requestParams.add(key, val);
                }

                logger.debug(url + "<<<" + jsonObject.toString());

                // throwIfNotSuccess turns a non-success status into an exception. That exception,
                // like any network or parse error, ends up as a null result.
                responseObject = Bridge.post(url)
                        .body(requestParams)
                        .request()
                        .response()
                        .throwIfNotSuccess()
                        .asJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Runs on the main thread. A null result is logged as an error and passed on as null.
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

    final CoroutineScope scope = HttpHelperExKt.createScope();

    /** At the sign-out: the session is the account's that signs out, so it goes too. */
    public void cancel() {
        HttpHelperExKt.cancelScope(this);
        sessionToken = null;
        authToken = null;
    }

    public void request(String url, JSONObject jsonObject, BaseResponseHandler callback) {
        // Requests to the own host go through the coroutine client with the path after the host
        if (url.startsWith("https://api.chatapp.example")) {
            // The host prefix tested above is 27 characters long, so for that prefix followed by
            // /user/info the helper receives /user/info.
            HttpHelperExKt.post(this, url.substring(27), jsonObject, callback);
        } else {
            JsonRequestTask task = new JsonRequestTask(url, jsonObject, callback);
            // execute uses AsyncTask's serial executor, so these requests run one at a time.
            task.execute();
        }
    }

    private NetworkClient() {
    }
}
