/*
 * Handles the response to a custom-location removal. When the request finishes, it always ends the
 * "removeCustomLocation" wait on the presenter's view. When a JSON response arrives, it removes
 * the location that was captured when the request was sent.
 */
package com.solranor.im.mvp.location.custom;

import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONObject;

class RemoveLocationCallback extends HttpRequestManager.JsonCallback {
    final CustomLocationListPresenterImpl presenter;
    final CustomLocationParser parser;

    RemoveLocationCallback(final CustomLocationListPresenterImpl presenter, final CustomLocationParser parser) {
        this.presenter = presenter;
        this.parser = parser;
    }

    @Override
    public void onFinish() {
        CustomLocationListPresenterImpl.viewOf(presenter).hideWait("removeCustomLocation");
    }

    @Override
    public void onJson(JSONObject response) {
        // Removal uses the captured parser object; the response content is not read.
        CustomLocationListPresenterImpl.viewOf(presenter).removeLocation(this.parser);
    }
}
