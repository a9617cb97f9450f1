package com.solranor.im.request;

import com.solranor.im.api.CallbackRequest;

/**
 * Submits a report (the path and fields of actions.ReportSubmitAction): what is reported, its
 * type, the reasons picked and an optional detail.
 */
public class ReportRequest extends CallbackRequest<ReportRequest> {
    @Override
    public String getPath() {
        return "/service/report/submit";
    }

    public ReportRequest setContent(String value) {
        putString("reason", value);
        return this;
    }

    public ReportRequest setExtraDetail(String value) {
        putString("detail", value);
        return this;
    }

    public ReportRequest setObjectId(String value) {
        putString("value", value);
        return this;
    }

    public ReportRequest setReportType(int value) {
        putInt("type", value);
        return this;
    }
}
