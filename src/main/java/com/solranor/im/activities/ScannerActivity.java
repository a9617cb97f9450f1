/*
 * Runs a full-screen QR scanner that decodes from the live camera or from one image picked from
 * the gallery. setupScanner configures the scanner view and wires the buttons only after camera
 * permission is granted. Until then, onResume and onPause leave the camera alone because the view
 * is still unset. Text decoded from either source goes to handleResult, which returns it to the
 * caller or hands it to FileHelper. Each change of the viewfinder rectangle moves the button row
 * to sit just beneath it.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.solranor.im.R;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.ZGFinderView;
import com.solranor.im.components.ZGScannerView;
import com.solranor.im.helper.PermissionHelper;
import com.solranor.im.helper.FileHelper;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.utils.PermissionRequester;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewHelper;
import com.solranor.imagepicker.GalleryContext;
import com.solranor.imagepicker.model.Content;

import java.util.ArrayList;
import java.util.Collections;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import rebus.permissionutils.PermissionEnum;

/**
 * Scans QR codes from the camera or a picked image. When the intent extra "require_result" is
 * true, the decoded text goes back to the caller as extra "result" and the activity finishes;
 * otherwise the text is passed on to FileHelper.
 */
public class ScannerActivity extends BaseActivity implements View.OnClickListener, ZGFinderView.FramingRectListener, ZXingScannerView.ResultHandler {
    /**
     * Request code for the image picker; onActivityResult decodes only a RESULT_OK reply that
     * carries this code.
     */
    private static final int REQUEST_IMAGE_CODE = 2;

    private ZGScannerView scannerView;
    private boolean requireResult;
    private LinearLayout buttonContainer;
    /**
     * Vertical space kept between the viewfinder's bottom edge and the button row, twice the
     * general gap dimension; a 12 px dimension gives 24 px.
     */
    private final int gap = ResourceUtils.getDimensionPixelSize(R.dimen.bainu_general_gap) * 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android accepts requestWindowFeature only before setContentView, so this call must stay
        // ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scanner_layout);

        // A denial finishes the activity, so the scanner is never set up without camera
        // permission.
        PermissionRequester.request(R.string.permission_camera, false, this::setupScanner,
                () -> finish(), new PermissionEnum[]{PermissionEnum.CAMERA});

        buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
    }

    private void setupScanner(){
        scannerView = (ZGScannerView) findViewById(R.id.scanner_view);
        scannerView.setAutoFocus(true);
        scannerView.setFormats(Collections.singletonList(com.google.zxing.BarcodeFormat.QR_CODE));

        Bundle bundle = getIntent().getExtras();
        // Missing extras and a missing key both yield false, which sends scans to FileHelper
        // instead of back to the caller.
        requireResult = bundle != null ? bundle.getBoolean("require_result") : false;

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.icon_scan_image).setOnClickListener(this);
        findViewById(R.id.icon_scan_flash).setOnClickListener(this);
        findViewById(R.id.icon_scan_personal).setOnClickListener(this);
        scannerView.setFramingChanageListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // scannerView stays null until setupScanner has run after permission was granted;
        // permission is checked again before each camera start.
        if(scannerView==null) return;

        PermissionRequester.request(R.string.permission_camera, false, this::startScanning,
                () -> finish(), new PermissionEnum[]{PermissionEnum.CAMERA});
    }

    private void startScanning(){
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(scannerView==null) return;

        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String result = rawResult.getText();

        // 如果需要获取结果
        if (requireResult) {
            Intent data = new Intent();
            data.putExtra("result", result);
            setResult(RESULT_OK, data);
            finish();
            return;
        }

        // 否则跳转
        FileHelper.openQrResult(this, result, true);

        // The camera is stopped after a hand-off; onResume starts it again when the activity
        // returns to the foreground.
        scannerView.stopCamera();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.icon_scan_image) {
            if (!PermissionHelper.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Without storage permission the tap only asks for it and returns, so the user
                // must tap again after granting to open the picker.
                PermissionHelper.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE});
                return;
            }
            GalleryContext.from(this).setSingleChoice(true).setMaxCount(1).startForResult(REQUEST_IMAGE_CODE);
        } else if (v.getId() == R.id.icon_scan_flash) {
            scannerView.toggleFlash();
        } else if (v.getId() == R.id.icon_scan_personal) {
            ActivityLauncher.start(this, QRCodeActivity.class, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CODE) {

                ArrayList<Content> resultUris = null;
                if (data != null) {
                    resultUris = data.getParcelableArrayListExtra("EXTRA_RESULT_SELECTION");
                }
                // A reply with no data or an empty selection list is ignored; otherwise only the
                // first entry's path is used.
                if (resultUris == null || resultUris.size() == 0) {
                    return;
                }

                // 解析二维码
                Result result = FileHelper.decodeQrFromUri(Uri.parse("file://" + resultUris.get(0).getPath()));
                // An image decode reuses handleResult, so it follows the same return-or-open rule
                // as a camera scan; a null decode shows a not-found alert.
                if (result != null) {
                    handleResult(result);
                } else {
                    new AlertDialogBuilder().setMessage(R.string.bainu_not_found_qr_code)
                            .setPositiveText(R.string.alert_positive_know).show();
                }
            }
        }

    }

    @Override
    public void onFramingRectChanged(Rect framingRect) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) buttonContainer.getLayoutParams();
        // Skips re-layout when nothing changed. For example, a rect with width 600 and bottom 700,
        // with gap 24, sets width 600 and topMargin 724; a later call with the same rect returns
        // here.
        if (lp.width == framingRect.width() && lp.topMargin == gap + framingRect.bottom) {
            return;
        }

        lp.width = framingRect.width();
        lp.topMargin = gap + framingRect.bottom;
        ViewHelper.applyLayout(buttonContainer, 0);
    }
}
