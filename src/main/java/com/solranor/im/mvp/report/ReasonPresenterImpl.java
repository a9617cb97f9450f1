/*
 * Fetches the report reasons for one report type and hands them to the view. setReportType stores
 * the type, and onResume2 sends a request bound to the view. The callback turns a JSON "reasons"
 * array into strings. Plain text, a failure, an absent or empty array, or a parse error all reach
 * the view as a failed load with null data.
 */
package com.solranor.im.mvp.report;

import com.solranor.im.actions.ReportReasonsAction;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReasonPresenterImpl extends BasePresenter<ReasonContract.ReasonView> implements ReasonContract.ReasonPresenter {
    /**
     * Stays 0 until setReportType is called; ReasonListFragment sets it while creating its view.
     */
    private int reportType;

    ReasonPresenterImpl(ReasonContract.ReasonView view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void setReportType(int type) {
        this.reportType = type;
    }

    @Override
    public void onResume2() {
        if (this.viewRef.get() == null) {
            return;
        }
        ReportReasonsAction action = new ReportReasonsAction().setType(reportType);
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action,
                new HttpRequestManager.JsonCallback() {

                    // All failure paths go through here. It re-checks the view reference because
                    // the callback may run after the view is gone.
                    private void notifyEmpty() {
                        if (viewRef.get() != null) {
                            viewRef.get().onReasonsLoaded(false, null);
                        }
                    }

                    @Override
                    public void onText(String text) {
                        notifyEmpty();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        notifyEmpty();
                        Logger.getInstance().error(throwable.getMessage(), throwable);
                    }

                    @Override
                    public void onJson(JSONObject data) {
                        if (viewRef.get() == null) {
                            return;
                        }
                        try {
                            // getJSONArray throws when the key is absent or not an array, and the
                            // catch below turns that into a failed load; an array of length 0 is
                            // reported the same way.
                            final JSONArray jArray = data.getJSONArray("reasons");
                            if (null == jArray || jArray.length() <= 0) {
                                notifyEmpty();
                                return;
                            }

                            List<String> reasons = new ArrayList<>();
                            for (int i = 0; i < jArray.length(); i++) {
                                // getString gives each element as text, so an array of two entries
                                // becomes two reason strings in the same order.
                                reasons.add(jArray.getString(i));
                            }
                            viewRef.get().onReasonsLoaded(true, reasons);
                        } catch (JSONException e) {
                            notifyEmpty();
                        }
                    }
                });
    }
}
