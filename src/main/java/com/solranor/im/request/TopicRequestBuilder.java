package com.solranor.im.request;

import com.solranor.im.api.CallbackRequest;

import org.json.JSONArray;

/**
 * A post into a topic from the older topic composer (ComposeTopicPostFragment): a moment on the publish path whose
 * text carries the topic as "#title#" before the post's content, with its uploaded images.
 */
public class TopicRequestBuilder extends CallbackRequest<TopicRequestBuilder> {
    private String title = "";
    private String content = "";

    @Override
    public String getPath() {
        return "/timeline/moment/publish";
    }

    public TopicRequestBuilder setTitle(String title) {
        this.title = title;
        putString("text", "#" + this.title + "#" + content);
        return this;
    }

    public TopicRequestBuilder setContent(String content) {
        this.content = content;
        putString("text", "#" + title + "#" + this.content);
        return this;
    }

    public TopicRequestBuilder setImages(JSONArray images) {
        putArray("images", images);
        return this;
    }
}
