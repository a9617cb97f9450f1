/*
 * Scans QR codes with the camera and ties the camera to the fragment's resume and pause. The
 * granted flag, set when the permission callback runs, lets onResume start scanning and onPause
 * stop it, and startScanning leaves the start to onResume if the fragment is not yet resumed. A
 * decoded text stops the camera before it goes to FileHelper.openQrResult.
 */
package com.solranor.im.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.solranor.im.R;
import com.solranor.im.components.ZGScannerView;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.FileHelper;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.utils.PermissionRequester;

import java.util.Collections;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import rebus.permissionutils.PermissionEnum;

/**
 * The QR scanner, pushed as a screen of the current activity (the chat tab's menu, the square's
 * scan row, a QR card's scan button). The camera starts once its permission is granted; a code
 * read goes to FileHelper, and the camera stops until the screen shows again.
 */
public class ActivityLauncherTarget extends BaseFragment<Lifecycle> implements View.OnClickListener, ZXingScannerView.ResultHandler {

    private ZGScannerView scannerView;
    /**
     * Set only by startScanning and never cleared, so after one grant every later resume restarts
     * the camera without asking again.
     */
    private boolean granted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scanner_layout, container, false);
        scannerView = view.findViewById(R.id.scanner_view);
        scannerView.setAutoFocus(true);
        scannerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        view.findViewById(R.id.btn_left).setOnClickListener(this);
        view.findViewById(R.id.icon_scan_flash).setOnClickListener(this);
        view.findViewById(R.id.icon_scan_personal).setOnClickListener(this);
        view.findViewById(R.id.icon_scan_image).setVisibility(View.GONE);
        // Asked from onCreateView, before the fragment is resumed; a grant that arrives then only
        // sets the flag, and onResume starts the camera.
        PermissionRequester.request(R.string.permission_camera, false, this::startScanning,
                this::finish, new PermissionEnum[]{PermissionEnum.CAMERA});
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the camera again each time the screen shows after a pause or a scan result.
        if (granted) {
            startScanning();
        }
    }

    private void startScanning() {
        granted = true;
        // The grant may come before the view exists or before resume; the flag is already set, so
        // onResume picks it up.
        if (scannerView == null || !isResumed()) {
            return;
        }
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped without a grant, since the camera cannot have been started then.
        if (granted) {
            scannerView.stopCamera();
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        scannerView.stopCamera();
        // With no activity attached, the result is dropped and the camera stays off until the next
        // resume.
        if (getActivity() != null) {
            FileHelper.openQrResult(getActivity(), rawResult.getText(), true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.icon_scan_flash) {
            scannerView.toggleFlash();
        } else if (v.getId() == R.id.icon_scan_personal) {
            ActivityLauncher.start(getActivity(), QRCodeActivity.class, false);
        }
    }
}
