package com.solranor.im.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.ReadQrCode;
import com.solranor.im.activities.ScannedGroupActivity;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.fragments.GroupJoinFragment;
import com.solranor.im.manager.ActivityLauncher;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * QR codes: drawn from a text, read from an image, and opened. The app's own codes (made by
 * /service/qrcode/create) are links that carry a "key"; the key is read back with
 * /service/qrcode/read, whose reply says what it belongs to: an account (type 0), a group (type 1,
 * with the group to preview and join) or a link (any other type, "url"). Any other text is opened
 * as a link.
 */
public class FileHelper {

    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_GROUP = 1;

    /** A black QR code of the text, size by size pixels. */
    public static Bitmap createQrBitmap(String text, int size) throws WriterException {
        return createColoredQrBitmap(text, size, Color.BLACK);
    }

    public static Bitmap createQrCode(String text, int size) throws WriterException {
        return createQrBitmap(text, size);
    }

    /** A QR code of the text in the given colour on white, size by size pixels. */
    public static Bitmap createColoredQrBitmap(String text, int size, int color) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? color : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Reads the QR code in an image ("file:" or "content:" uri); null when the image can't be read
     * or holds no code.
     */
    public static Result decodeQrFromUri(Uri uri) {
        Bitmap bitmap;
        try (InputStream in = ZugaIM.getInstance().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * Opens what a scanned text names.
     *
     * @param showLoading whether a progress dialog shows while the code's key is read
     */
    public static void openQrResult(final Activity activity, String text, boolean showLoading) {
        final String key = getKey(text);
        if (key == null) {
            LinkHandler.openLink(activity, text, null, null);
            return;
        }
        final ProgressTextDialog dialog = showLoading ? new ProgressTextDialog(activity) : null;
        if (dialog != null) {
            dialog.show();
        }
        new ReadQrCode().setKey(key).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject json) {
                openTarget(activity, key, json);
            }

            @Override
            protected void onFinish() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }).send();
    }

    private static void openTarget(Activity activity, String key, JSONObject json) {
        if (activity.isFinishing()) {
            return;
        }
        int type = json.optInt("type", -1);
        if (type == TYPE_ACCOUNT) {
            ActivityLauncher.openAccountDetail(activity, json.optLong("accountID"), 0);
        } else if (type == TYPE_GROUP) {
            Bundle extras = new Bundle();
            extras.putInt(GroupJoinFragment.OPEN_TYPE, GroupJoinFragment.TYPE_KEY);
            extras.putString("key", key);
            extras.putString("response", json.toString());
            ActivityLauncher.launchActivity(activity, ScannedGroupActivity.class, false, extras);
        } else if (!TextUtils.isEmpty(json.optString("url"))) {
            LinkHandler.openLink(activity, json.optString("url"), null, null);
        }
    }

    /** The "key" of a code made by the app, e.g. "https://www.app.example/qrcode?key=k1"; else null. */
    static String getKey(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Uri uri = Uri.parse(text.trim());
        if (!uri.isHierarchical() || !"/qrcode".equals(uri.getPath())) {
            return null;
        }
        String key = uri.getQueryParameter("key");
        return TextUtils.isEmpty(key) ? null : key;
    }
}
