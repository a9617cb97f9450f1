package com.solranor.im.data;

import com.solranor.im.model.Moment;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A moment of the older timeline (MomentFragment, MomentAdapter2): a MomentDetailParser read from one moment of
 * a reply (a detail reply's "moment") or from the device cache (model.Moment's JSON), with the praises added on
 * this device (praises, then comments).
 */
public class Moment2 extends MomentDetailParser {
    private final List<String> praises = new ArrayList<>();

    public Moment2() {
    }

    public Moment2(JSONObject json) {
        try {
            decode(json.has("moment") ? json.getJSONObject("moment") : json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Moment2(Moment moment) {
        this(toJson(moment.getContent()));
    }

    private static JSONObject toJson(String content) {
        try {
            return new JSONObject(content);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public void setId(long id) {
        change("i", id);
    }

    public void setTimestamp(long timestamp) {
        change("ts", timestamp);
    }

    /** Each key absent from a decoded object keeps its value, so one key changes alone. */
    private void change(String key, long value) {
        try {
            decode(new JSONObject().put(key, value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Images getImages() {
        return new Images();
    }

    public void addPraise(String content) {
        praises.add(content);
    }

    /** A comment sent from this device: its text "c" from "f" (to "t"), shown under the praises. */
    public void addComment(JSONObject comment) {
        praises.add(comment.optString("c"));
    }

    public List<String> getPraises() {
        return praises;
    }

    /** The moment's pictures, by index (PersonalMomentActivity's image tap). */
    public class Images {
        public Image getImage(int index) {
            return new Image(getContent().getImages().get(index).getUri().toString());
        }
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
