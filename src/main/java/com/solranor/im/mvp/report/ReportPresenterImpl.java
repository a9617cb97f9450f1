/*
 * Submits a report. initReport stores the type, value and reason, and submitReport stores the text
 * and shows a cancellable wait dialog. Picked images go through UriBatchLoader and then
 * ImageUploadQueue, and the resulting URLs are posted with the report. Without images the report
 * is posted at once. A shared cancelled flag stops the image chain at each asynchronous step.
 */
package com.solranor.im.mvp.report;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.actions.ReportSubmitAction;
import com.solranor.im.helper.ImageUploadQueue;
import com.solranor.im.helper.UriBatchLoader;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.DeviceUtils;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportPresenterImpl extends BasePresenter<ReportContract.ReportView> implements ReportContract.ReportPresenter {

    private String reportValue;
    private String reportReason;
    private String content;
    private int reportType;
    private boolean cancelled = false;

    private static final int MAX_LENGTH = 1000;

    protected ReportPresenterImpl(ReportContract.ReportView view) {
        super(view);
    }


    private void uploadImages(List<Uri> tempList) {
        new UriBatchLoader().loadUris(tempList, this::onImagesUploaded);
    }

    private void onImagesUploaded(boolean success, Map fileUrls) {
        if (cancelled)
            return;

        // The loaded entries are taken from the map's values in its iteration order and handed on
        // as strings to be parsed back into Uris.
        uploadFiles(new ArrayList<>(fileUrls.values()));
    }

    private void uploadFiles(List<String> data) {
        List<Uri> uriList = new ArrayList<>();
        for (String uri : data) {
            uriList.add(MediaFileUtils.parseUriOrFile(uri));
        }

        new ImageUploadQueue().uploadAll(4, DeviceUtils.code8(), uriList, new ImageUploadQueue.UploadProgressCallback() {
            @Override
            public void onProgress(float progress) {
                if (cancelled)
                    return;

                if (viewRef.get() != null)
                    viewRef.get().setProgressPercent(progress);
            }

            @Override
            public void onComplete(boolean allSuccess, Map<Uri, String> fileUrls) {

                if (cancelled)
                    return;
                // The uploaded URLs become the report's image list; postReport does not check the
                // cancelled flag itself, so this is the last point where cancelling stops the
                // chain.
                postReport(new ArrayList<>(fileUrls.values()));
            }
        });
    }

    private void onCancelDialog(DialogInterface dialogInterface) {
        cancelled = true;
    }

    private void postReport(List<String> images) {
        if (viewRef.get() == null)
            return;

        ReportSubmitAction action = new ReportSubmitAction()
                .setReason(reportReason)
                .setType(reportType)
                .setValue(reportValue)
                .setDetail(content)
                .setImages(images);

        HttpRequestManager.getInstance().attachToView(viewRef.get(), action,
                new HttpRequestManager.JsonCallback() {

                    // Only onJson signals success to the view; onFinish hides the wait dialog
                    // opened in submitReport.
                    @Override
                    public void onFinish() {
                        if (viewRef.get() != null) {
                            viewRef.get().hideWait("");
                        }
                    }

                    @Override
                    public void onJson(JSONObject data) {
                        if (viewRef.get() != null) {
                            viewRef.get().onReportSucceeded();
                        }
                    }
                });

    }


    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void submitReport(@Nullable String content, @Nullable List<Uri> pickedImages) {
        // The flag is cleared first so that a cancel from an earlier submit does not stop this
        // one; content is kept for postReport.
        cancelled = false;
        this.content = content;
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().showWait(this::onCancelDialog);
        // Two picked images take the upload path and are posted as their uploaded URLs, while null
        // or an empty list posts at once with null images.
        if (pickedImages != null && !pickedImages.isEmpty()) {
            uploadImages(pickedImages);
        } else {
            postReport(null);
        }
    }

    @Override
    public void initReport(int openType, @NonNull String id, @NonNull String reason) {
        // These fields must be set before submitReport, since postReport sends them unchanged;
        // ReportFormFragment calls this in onViewCreated.
        this.reportType = openType;
        this.reportValue = id;
        this.reportReason = reason;
        if (viewRef.get() != null) {
            viewRef.get().showHint(ResourceUtils.getString(R.string.report_hint));
            viewRef.get().setMaxChars(MAX_LENGTH);
        }
    }
}
