/*
 * Turns a JSON API response into callbacks. A null or empty object calls onEmpty and may show a
 * toast on the current context. Otherwise ApiResponse's error type chooses between onSuccess with
 * the data, or onError followed by ResponseHandler's shared error handling. onFinish runs last on
 * every path, and only onSuccess must be implemented since the other hooks default to no-ops.
 */
package com.solranor.im.helper;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.ApiResponse;
import com.solranor.im.components.ToastHelper;

import org.json.JSONObject;

public abstract class BaseResponseHandler {

    private boolean reportError;
    private boolean showToastOnEmpty;
    /**
     * Only stored and returned here; handleResponse never reads it.
     */
    private String errorMessage;

    public void setReportError(boolean reportError) {
        this.reportError = reportError;
    }

    public void setShowToastOnEmpty(boolean showToastOnEmpty) {
        this.showToastOnEmpty = showToastOnEmpty;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Error type 0 means success; any other value calls onError before ResponseHandler, passing
     * reportError through. The toast appears only when showToastOnEmpty is set and a current
     * context exists.
     */
    public void handleResponse(JSONObject response) {
        if (response == null || response.length() == 0) {
            this.onEmpty();
            if (showToastOnEmpty && ZugaIM.getInstance().getCurrent() != null) {
                ToastHelper.makeToastFromResource(ZugaIM.getInstance().getCurrent(), R.string.kg, 0).show();
            }
            this.onFinish();
        } else {
            ApiResponse zr = new ApiResponse(response);
            int errorType = zr.getErrorType();
            if (errorType == 0) {
                this.onSuccess(zr.getData());
            } else {
                this.onError(zr.getErrorMessage());
                ResponseHandler.handleResponse(errorType, response, reportError);
            }
            this.onFinish();
        }
    }

    protected abstract void onSuccess(JSONObject response);

    protected void onError(String errorMessage) {

    }

    protected void onEmpty() {

    }

    protected void onFinish() {

    }
}
