package com.solranor.im.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Patterns;

import com.solranor.im.mvp.manager.ExecutorManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Link previews: the first web link of a text, and a page's title, description and image (its og: tags, else its
 * title), read from the page itself.
 */
public class LinkPreviewHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    public interface PreviewCallback {
        /**
         * @param uri the page's own (og:url) address, null when it names none
         */
        void onPreview(String title, String description, String image, String uri);
    }

    /**
     * @return the first web link in the text, or null
     */
    public static String findLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * Reads the page in the background; the callback runs on the main thread, with nulls for what the page lacks
     * or when it can't be read.
     */
    public static void fetchPreview(Context context, String link, PreviewCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorManager.getExecutor().submit(() -> {
            String html = null;
            String url = link.startsWith("http") ? link : "http://" + link;
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    // The tags sit in the page's head: its first megabyte is read, not a large file whole.
                    html = response.peekBody(1024 * 1024).string();
                }
            } catch (Exception e) {
                Logger.getInstance().error(e.getMessage(), e);
            }
            String page = html;
            handler.post(() -> {
                if (page == null) {
                    callback.onPreview(null, null, null, null);
                    return;
                }
                String title = meta(page, "og:title");
                if (title == null) {
                    Matcher matcher = TITLE.matcher(page);
                    title = matcher.find() ? Html.fromHtml(matcher.group(1).trim()).toString() : null;
                }
                callback.onPreview(title, meta(page, "og:description"), meta(page, "og:image"), meta(page, "og:url"));
            });
        });
    }

    private static String meta(String html, String property) {
        Matcher matcher = Pattern.compile("<meta[^>]+property=[\"']" + Pattern.quote(property)
                + "[\"'][^>]*content=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(html);
        return matcher.find() ? Html.fromHtml(matcher.group(1)).toString() : null;
    }
}
