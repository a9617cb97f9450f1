/*
 * Runs API requests and file downloads and routes each result back to the callback registered for
 * it. Callbacks live in a two-level map. The outer key is a group id, the hashCode of an activity,
 * fragment, view or callback. The inner key is the hashCode of the object that reports the result:
 * an ActionResultCallback for requests or a DownloadTask for downloads. Reporters call the
 * package-level dispatch methods, which run the matching deliver method on the main thread or
 * inline. Final events remove the entry, while start and progress only read it. The cancel methods
 * drop whole groups, so late results find nothing.
 */
package com.solranor.im.mvp.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.actions.ApiPaths;
import com.solranor.im.actions.ApiRequest;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.fragments.DemoFragment;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.base.LegacyMarker;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.manager.ExecutorManager;
import com.solranor.im.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.Future;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestManager {
    private static final Logger logger = new Logger(DemoFragment.class);

    private final OkHttpClient httpClient = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 标识任务ID和文件下载用的动作ID列表
     */
    private SparseArray<SparseArray<Callback>> tasks = new SparseArray<>();

    /**
     * 判断ActionID的任务列表如果未存在，自动为ID添加一个空列表
     */
    @NonNull
    private SparseArray<Callback> getOrCreateTasks(int actionId) {
        // Lazily creates the inner map of a group; tasks maps each group id to a map from reporter
        // hashCode to callback.
        SparseArray<Callback> tasks = this.tasks.get(actionId);
        if (tasks == null) {
            tasks = new SparseArray<>();
            this.tasks.put(actionId, tasks);
        }
        return tasks;
    }

    public static HttpRequestManager getInstance() {
        return InstanceHolder.get();
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialized.
         */
        private static final HttpRequestManager INSTANCE = new HttpRequestManager();

        static HttpRequestManager get() {
            return InstanceHolder.INSTANCE;
        }
    }

    private HttpRequestManager() {}

    /**
     * 取出任务并回调取消和结束
     */
    private void finishTask(int groupID, int id) {
        // Removes the callback first, so it cannot also receive a later result; onCancel is
        // followed by onFinish.
        Callback callback = takeTask(groupID, id);
        if (callback == null) {
            return;
        }
        callback.onCancel();
        callback.onFinish();
    }

    /**
     * 处理JSON解析完毕的动作
     */
    private void deliverJson(int groupID, int hashCode, JSONObject json) {
        // The entry is removed before the type check, so a callback that is not a JsonCallback is
        // dropped without any call.
        Callback callback = takeTask(groupID, hashCode);
        if (!(callback instanceof JsonCallback)) {
            return;
        }
        ((JsonCallback) callback).onJson(json);
        callback.onFinish();
    }

    /**
     * 下载的文件准备到达
     *
     * @param taskId actionId
     * @param hashCode callback hashcode
     * @param file 目标位置
     */
    private void deliverFile(int taskId, int hashCode, File file) {
        // Removes the entry like deliverJson; only a FileCallback gets onFileReady and then
        // onFinish.
        Callback callback = takeTask(taskId, hashCode);
        if (!(callback instanceof FileCallback)) {
            return;
        }
        ((FileCallback) callback).onFileReady(file);
        callback.onFinish();
    }

    /**
     * 下载进度更新
     *
     * @param taskId actionId
     * @param hashCode callback hashcode
     */
    private void deliverProgress(int taskId, int hashCode, float progress, long bytesPerSecond) {
        // Reads without removing, so the callback stays registered for more progress and for its
        // final event.
        SparseArray<Callback> actionTasks = tasks.get(taskId);
        if (actionTasks == null) return;
        Callback callback = actionTasks.get(hashCode);
        if (callback == null) return;
        callback.onProgress(progress, bytesPerSecond);
    }

    private void deliverMessage(int taskId, int hashCode, String message) {
        // Text results go through onText, which by default forwards to onMessage, and then
        // onFinish.
        Callback callback = takeTask(taskId, hashCode);
        if (callback == null) {
            return;
        }
        callback.onText(message);
        callback.onFinish();
    }

    /**
     * 下载开始
     *
     * @param taskId actionId
     * @param hashCode callback hashcode
     * @param file 目标位置
     */
    private void deliverStart(int taskId, int hashCode, File file) {
        // Like progress, start only reads the entry, so the file callback can still receive its
        // final result.
        SparseArray<Callback> actionTasks = tasks.get(taskId);
        if (actionTasks == null) return;
        Callback callback = actionTasks.get(hashCode);
        if (callback instanceof FileCallback) ((FileCallback) callback).onStart(file);
    }

    /**
     * 处理请求异常的动作
     *
     * @param e      异常信息
     * @param taskId 所属任务的ID
     * @param hashCode 回调的hashCode
     */
    private void deliverError(int taskId, int hashCode, Throwable e) {
        // By default onFailure passes the error's localized message to onMessage; onFinish
        // follows.
        Callback callback = takeTask(taskId, hashCode);
        if (callback == null) {
            return;
        }
        callback.onFailure(e);
        callback.onFinish();
    }

    /**
     * 提交下载任务
     *
     * @param actionId    actionId to associate with callback
     * @param targetFile  destination
     * @param useTempFile is use temp file
     * @param action      download action
     * @param callback    callback to download events
     * @param handler     handler passed to the download task
     * @param notifyOnUI  result callback on ui looper
     */
    private Future<?> submitTask(int actionId,
                                 File targetFile,
                                 boolean useTempFile,
                                 ApiRequest action,
                                 FileCallback callback,
                                 Handler handler,
                                 boolean notifyOnUI) {
        // The callback is registered under the task's hashCode before submitting, so the task's
        // first dispatch finds it. With a null callback the task still runs, but its results reach
        // no callback.
        SparseArray<Callback> actionTasks = getOrCreateTasks(actionId);
        final DownloadTask task = new DownloadTask(targetFile, actionId, action, useTempFile, handler, notifyOnUI);
        if (callback != null) actionTasks.put(task.hashCode(), callback);
        // The returned Future lets the caller interrupt the running DownloadTask with
        // cancel(true).
        return ExecutorManager.getExecutor().submit(task);
    }

    /**
     * 清除指定Actor对应的动作
     */
    private void removeTasks(int actionId) {
        // Only unregisters the group's callbacks. Running requests and downloads continue, and
        // their later results are dropped because takeTask finds nothing.
        tasks.remove(actionId);
    }

    /**
     * 移除一个任务,返回此任务任务对象
     */
    @Nullable
    private Callback takeTask(int actionId, int hashCode) {
        // Example: group 42 holds only key 7. takeTask(42, 7) returns that callback and, because
        // the group is then empty, removes group 42 as well. An unknown group or key returns null.
        SparseArray<Callback> actionTasks = tasks.get(actionId);
        if (actionTasks == null) {
            return null;
        }
        Callback task = actionTasks.get(hashCode);
        actionTasks.remove(hashCode);
        if (actionTasks.size() <= 0) {
            tasks.remove(actionId);
        }
        return task;
    }

    public void cancelForActivity(@NonNull BaseActivity activity) {
        // The activity's hashCode is also the group id used by attachToActivity and attachToView,
        // so this drops callbacks attached through either.
        removeTasks(activity.hashCode());
    }

    public void cancelForFragment(@NonNull BaseFragment fragment) {
        removeTasks(fragment.hashCode());
    }

    public void cancelForPresenter(@NonNull LegacyMarker presenter) {
        removeTasks(presenter.hashCode());
    }

    public void removeTask(@NonNull MvpView view, @NonNull Callback callback) {
        // Searches only the view's group, comparing callbacks by identity; a group emptied here is
        // left in place.
        SparseArray<Callback> actionTasks = tasks.get(view.hashCode());
        if (actionTasks == null) return;
        // Finds and removes one match per pass until none is left, so a callback registered under
        // several keys is removed from all of them.
        for (int i; true; actionTasks.removeAt(i)) {
            i = actionTasks.indexOfValue(callback);
            if (i < 0) return;
        }
    }

    private void attach(int groupID, ApiRequest action, JsonCallback callback) {
        SparseArray<Callback> actionTasks = getOrCreateTasks(groupID);
        // A new handler for each request, bound to the group; its hashCode becomes the inner key.
        final BaseResponseHandler response = ActionResultCallback.bindId(new ActionResultCallback(this), groupID);
        if (callback == null) { //不需要结果的后台请求
            action.send();
        } else {
            // Registered before sending, so a result that arrives quickly still finds the
            // callback.
            actionTasks.put(response.hashCode(), callback);
            action.prepare(response).send();
        }
    }

    /**
     * 将一个请求执行并返回异步的结果到Activity
     *
     * @param action 请求动作
     * @param callback 返回结果
     */
    public void attachToActivity(@NonNull BaseActivity activity, @NonNull ApiRequest action, @Nullable JsonCallback callback) {
        attach(activity.hashCode(), action, callback);
    }

    /**
     * 将一个请求执行并返回异步的结果到Fragment
     *
     * @param action 请求动作
     * @param callback 返回结果
     */
    public void attachToFragment(@NonNull BaseFragment fragment, @NonNull ApiRequest action, @Nullable JsonCallback callback) {
        attach(fragment.hashCode(), action, callback);
    }

    /**
     * 将一个请求执行并返回异步的结果到MVP-View
     * @param view 参与请求的视图(Activity| Fragment)
     * @param action 请求动作
     * @param callback 返回结果
     */
    public void attachToView(@NonNull MvpView view, @NonNull ApiRequest action, @Nullable JsonCallback callback) {
        if (!(view instanceof BaseActivity) && !(view instanceof BaseFragment)) {
            // A rejected view gets the message at once on the calling thread, with no onFinish and
            // no request sent.
            if (callback != null) callback.onText("view must instance of BaseActivity or BaseFragment");
            return;
        }
        attach(view.hashCode(), action, callback);
    }

    /**
     * 将一个请求执行并以回调对象作为任务ID返回结果
     * @param action 请求动作
     * @param callback 返回结果
     */
    public void attachToCallback(ApiRequest action, JsonCallback callback) {
        // The group id is the callback's own hashCode rather than a screen's.
        attach(callback.hashCode(), action, callback);
    }

    void dispatchFinish(int taskId, int hashCode, boolean notifyOnMain) {
        // Each dispatch method wraps its deliver call the same way: with notifyOnMain it is posted
        // to the main looper, otherwise it runs at once on the calling thread.
        Runnable run = () -> finishTask(taskId, hashCode);
        if (notifyOnMain) mainHandler.post(run);
        else run.run();
    }

    /**
     * 执行任务时交付对应的文件
     */
    void dispatchFile(int taskId, int hashCode, File file, boolean notifyOnMain) {
        Runnable run = () -> deliverFile(taskId, hashCode, file);
        if (notifyOnMain) mainHandler.post(run);
        else run.run();
    }

    /**
     * 执行任务时交付对应的JSON结果
     */
    void dispatchJson(int taskId, int hashCode, JSONObject json, boolean notifyOnMain) {
        Runnable run = () -> deliverJson(taskId, hashCode, json);
        if (notifyOnMain) mainHandler.post(run);
        else run.run();
    }

    void dispatchProgress(int taskId, int hashCode, float progress, long bytesPerSecond, boolean notifyOnMain) {
        Runnable run = () -> deliverProgress(taskId, hashCode, progress, bytesPerSecond);
        if (notifyOnMain) mainHandler.post(run);
        else run.run();
    }

    void dispatchMessage(int taskId, int hashCode, String message, boolean notifyOnMain) {
        Runnable run = () -> deliverMessage(taskId, hashCode, message);
        if (notifyOnMain) mainHandler.post(run);
        else run.run();
    }

    /**
     * 执行任务时通知下载开始
     */
    void dispatchStart(int taskId, int hashCode, File file, boolean notifyOnMain) {
        Runnable run = () -> deliverStart(taskId, hashCode, file);
        if (notifyOnMain) mainHandler.post(run);
        else run.run();
    }

    /**
     * 执行任务时交付对应的异常信息
     */
    void dispatchError(Throwable e, int taskId, int hashCode, boolean notifyOnMain) {
        Runnable run = () -> deliverError(taskId, hashCode, e);
        if (notifyOnMain) mainHandler.post(run);
        else run.run();
    }

    /**
     * 提交下载文件的任务，以回调的hashCode作为任务ID
     *
     * @param fileAction 下载文件的动作
     */
    public Future<?> download(@NonNull ApiRequest fileAction, @NonNull File destFile, boolean useTempFile, @Nullable Handler handler, @NonNull FileCallback callback) {
        // The callback's hashCode is the group id, and results are posted to the main thread.
        return submitTask(callback.hashCode(), destFile, useTempFile, fileAction, callback, handler, true);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * 执行同步的HTTP请求，返回response的内容
     */
    ResponseBody performRequest(ApiRequest action) {
        try {
            JSONObject params = action.getParams();
            FormBody.Builder formBuilder = new FormBody.Builder();
            // Every parameter becomes a string form field, since getString converts values that
            // are not strings; a JSONException leads to the null return.
            Iterator<String> keys = action.getParams().keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = params.getString(key);
                formBuilder.add(key, value);
            }

            Account account = AccountManager.getInstance().getAccount();
            if (account != null) {
                // Requests made while an account is present also carry its id and access token as
                // form fields.
                formBuilder.add("AID", String.valueOf(account.getAccountID()));
                formBuilder.add("AT", account.getAccessToken());
            }

            final FormBody body = formBuilder
                    .build();

            String baseUrl = action.getBaseUrl();
            // An empty or null base URL falls back to the default host before the path is
            // appended.
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "https://api.example";
            }
            String fullPath = ApiPaths.host(baseUrl) + action.getPath();

            logger.debug("HttpHelper: " + fullPath + "<<<" + body);
            final Request request = new Request
                    .Builder()
                    .url(fullPath)
                    .post(body)
                    .build();
            // This is a blocking call, so it must run off the main thread. The body is returned
            // whatever the HTTP status, and the caller is responsible for closing it.
            final Response response = httpClient.newCall(request).execute();
            return response.body();
        } catch (JSONException | IOException e) {
            // Failures are logged and turn into a null return.
            Logger.getDefault().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Every hook does nothing by default; text and failures both end up in onMessage.
     */
    public static abstract class Callback {

        public void onCancel() {
        }

        public void onFinish() {
        }

        public void onProgress(float progress, long bytesPerSecond) {

        }

        protected void onMessage(String message) {
        }

        public void onText(String text) {
            onMessage(text);
        }

        public void onFailure(Throwable error) {
            // A Throwable without a message passes null to onMessage.
            onMessage(error.getLocalizedMessage());
        }
    }

    public static abstract class JsonCallback extends Callback {
        public abstract void onJson(JSONObject object);
    }

    public static abstract class FileCallback extends Callback {
        public abstract void onStart(File file);

        public abstract void onFileReady(File file);
    }
}
