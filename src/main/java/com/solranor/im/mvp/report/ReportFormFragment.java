/*
 * Shows the report form, where the user writes a description and attaches images before
 * submitting. onViewCreated passes the type, value and reason from the arguments to the presenter
 * through initReport, then calls onStart2. The presenter answers with a hint and a character
 * limit. The right button submits the text and the grid images; on success the form opens
 * PopBackFragment, which returns to the reason list. Taps on the grid add media, open a
 * MediaViewer or, on long click, a delete dialog.
 */
package com.solranor.im.mvp.report;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.components.AttachGridView;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.fragments.KeyboardAwareFragment;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

import java.util.ArrayList;
import java.util.List;

public class ReportFormFragment extends KeyboardAwareFragment<ReportContract.ReportPresenter> implements ReportContract.ReportView, AttachGridView.OnItemActionListener {
    public static final String ARG_REPORT_TYPE = "report_type";
    public static final String ARG_REPORT_VALUE = "report_value";
    public static final String ARG_REPORT_REASON = "report_reason";

    /**
     * Item id of the delete entry in the long-click dialog; onSelected matches it against the
     * chosen action id.
     */
    private static final int DELETE_REQUEST_CODE = 12;

    private VerticalTextAppearanceEditText contentEdit;
    private AttachGridView imageGrid;
    private MediaViewer mediaViewer;

    private int reportType;
    private String reportValue;
    private String reportReason;
    /**
     * Grid index saved on long click, so the delete chosen later in the dialog removes the right
     * image.
     */
    private int pendingIndex;

    @Override
    protected ReportContract.ReportPresenter createPresenter() {
        return new ReportPresenterImpl(this);
    }

    @Override
    protected View createContentView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);

    }

    @Override
    public void showHint(String hint) {
        contentEdit.setHint(hint);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            toggleKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleKeyboard();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentEdit = view.findViewById(R.id.report_content);
        imageGrid = view.findViewById(R.id.attach_grid);

        // Absent arguments, or an empty value or reason, end the fragment before the presenter is
        // set up; getInt falls back to type 0.
        if (this.getArguments() == null) {
            this.finish();
            return;
        }

        reportType = this.getArguments().getInt(ARG_REPORT_TYPE, 0);
        reportValue = this.getArguments().getString(ARG_REPORT_VALUE);
        reportReason = this.getArguments().getString(ARG_REPORT_REASON);
        if (TextUtils.isEmpty(reportValue) || TextUtils.isEmpty(reportReason)) {
            this.finish();
            return;
        }
        // initReport must run first: it stores the fields that postReport sends later and pushes
        // the hint and the 1000 character limit to this view.
        presenter.initReport(reportType, reportValue, reportReason);

        presenter.onStart2();


        setRightIcon(R.drawable.ic_submit);
        imageGrid.setListener(this);
        showKeyboard(contentEdit);
    }

    @Override
    protected void applyKeyboardOffset(int offset) {
        contentEdit.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentEdit.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentEdit.requestLayout();
    }

    @Override
    protected void applyKeyboardInset(int height) {
        contentEdit.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The editor height is the inset height minus the content margin on both sides; for
        // example, 800 with a margin of 16 gives 768.
        contentEdit.getLayoutParams().height = height - ResourceUtils.getDimension(R.dimen.content_margin) * 2;
        contentEdit.requestLayout();

    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Submission uses the text and images shown at this moment; the presenter shows a wait
        // dialog and uploads the images before posting.
        presenter.submitReport(contentEdit.getText(), imageGrid.getImages());
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... mediaList) {
        if (null == mediaList || mediaList.length <= 0) {
            return;
        }

        for (MediaData media : mediaList) {
            Uri mediaUri = media.getUri();
            if (mediaUri != null) {
                imageGrid.addImage(mediaUri);
            }
        }
    }

    @Override
    public void onSelected(int actionId) {
        // DELETE_REQUEST_CODE removes the image saved in pendingIndex; the other two ids open the
        // media picker, limited to the grid's remaining count, or the camera.
        switch (actionId) {
            case DELETE_REQUEST_CODE:
                imageGrid.removeImageAt(pendingIndex);
                break;
            case -102:
                this.openMediaPicker(imageGrid.getRemainingCount(), false, true, 0, 0);
                break;
            case -101:
                this.openCameraWithCrop(false, 0, 0);
                break;
        }
    }


    @Override
    public void onItemAction(int index, boolean isLongClick) {
        if (isLongClick) {
            // Long clicks at or beyond the image count are ignored, so only real images can be
            // deleted.
            if (index >= imageGrid.getCount()) {
                return;
            }
            pendingIndex = index;
            ListSelectDialog dialog = new ListSelectDialog(getActivity());
            dialog.addItemFromResource(DELETE_REQUEST_CODE, R.string.delete);
            dialog.setListener(this);
            dialog.show();
        } else {
            // An index equal to the image count is the slot after the last image. With 3 images,
            // tapping index 3 opens the options dialog, while index 1 opens the viewer at the
            // second image.
            if (imageGrid.getCount() == index) {
                showOptionsDialog();
                return;
            }


            if (index < imageGrid.getCount() && index >= 0 && (index + 1) <= imageGrid.getCount()) {
                ArrayList<Uri> mediaList = imageGrid.getImages();
                List<MediaContent> tempList = new ArrayList<>();
                for (Uri uri : mediaList) {
                    MediaContent content = new MediaContent(uri);
                    tempList.add(content);
                }

                mediaViewer = new MediaViewer.Builder()
                        .setMediaList(tempList)
                        .setStartPosition(index)
                        .build();
                mediaViewer.setLongClickListener(new MediaOptionsPresenter<>((BaseActivity) getActivity(), false, false, false));
                // The viewer gets the tapped cell's rect and, through getMediaRect, a lookup of
                // any other cell's rect by index.
                mediaViewer.showFromFragment(this, imageGrid.getItemRect(index), this::getMediaRect);

            }
        }
    }

    private Rect getMediaRect(int index) {
        if (index >= 0 || (index + 1) <= imageGrid.getCount()) {
            return imageGrid.getItemRect(index);
        }
        return null;
    }

    @Override
    public void onReportSucceeded() {
        // PopBackFragment receives ReasonListFragment's class name, so finishing it pops the stack
        // back to the reason list rather than to this form.
        Bundle bundle = new Bundle();
        bundle.putString(PopBackFragment.POP_TO_KEY, ReasonListFragment.class.getName());
        this.startFragment(PopBackFragment.class, bundle);
    }

    @Override
    public void setMaxChars(int max) {
        contentEdit.setMaxChar(max);
    }

    @Override
    public boolean onBackKeyPressed(int keyCode) {
        // While the media viewer is open, back closes it and drops the reference instead of
        // leaving the form.
        if (keyCode == KeyEvent.KEYCODE_BACK && mediaViewer != null && mediaViewer.isShowing()) {
            mediaViewer.dismiss();
            mediaViewer = null;
            return true;
        }
        return super.onBackKeyPressed(keyCode);
    }
}
