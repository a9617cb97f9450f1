/*
 * Shows a full-screen white dialog with an avatar, name, title, tip and a QR code drawn from a
 * string. Both buttons dismiss it, and the one checked in onClick also shares a bitmap snapshot of
 * the content view through WeChatShare to targetId. Every constructor chains to the three-argument
 * one, which inflates the layout and looks up the views. bindData must follow construction to fill
 * them, and setTargetId must come before the share tap.
 */
package com.solranor.im.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.solranor.im.R;
import com.solranor.im.helper.FileHelper;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.WeChatShare;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.helper.image.ImageRequestBuilder;
import com.solranor.widgets.VerticalTextView;

public class QrCodeDialog extends Dialog implements View.OnClickListener {
    /**
     * Passed to WeChatShare on share; it is 0 until setTargetId is called.
     */
    private int targetId;
    private VerticalTextView nameView, titleView;
    private ImageView avatarView, qrCodeView;
    /**
     * The view that renderToBitmap captures for sharing.
     */
    private final View contentView;

    protected QrCodeDialog(Context context) {
        // Not cancelable, and no cancel listener.
        this(context, false);
    }

    private Bitmap renderToBitmap(View v) {
        // Captures the view at its current laid-out size; a zero width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bg = v.getBackground();
        // The view's background, or plain white when it has none, is painted first so the shared
        // image has an opaque base under the view's drawing.
        if (bg != null) {
            bg.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return b;
    }

    public void bindData(String avatar, String name, String title, String qrCode, String tip) {
        ImageRequestBuilder builder = ImageLoader
                .newBuilder()
                .load2(avatar)
                .enableCdn();
        builder.loadIntoViewScaled(avatarView, avatarView);

        nameView.setText(name);
        titleView.setText(title);
        VerticalTextView tipView = findViewById(R.id.Y7);
        tipView.setText(tip);
        try {
            // 120 dp is converted to pixels for the screen density (360 px at density 3) and
            // passed to createQrCode. A WriterException leaves the QR view as it was.
            int padding = DensityUtils.dpToPx(getContext(), 120);
            Bitmap qrCodeBitmap = FileHelper.createQrCode(qrCode, padding);
            qrCodeView.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes on either button before any share starts; the snapshot is still taken
        // from the view after dismissal.
        dismiss();
        if (view.getId() == R.id.G0) {
            WeChatShare.getInstance()
                    .sendImage(getContext(), targetId, renderToBitmap(contentView));
        }
    }

    private QrCodeDialog(Context context, boolean cancelable) {
        this(context, cancelable, null);
    }

    private QrCodeDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.T4);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Fills the screen with a 0.5 dim and a white window background.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.5F;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        avatarView = findViewById(R.id.r7);
        nameView = findViewById(R.id.E7);
        titleView = findViewById(R.id.y7);
        qrCodeView = findViewById(R.id.z7);
        findViewById(R.id.G0).setOnClickListener(this);
        findViewById(R.id.F0).setOnClickListener(this);
        contentView = findViewById(R.id.X8);
    }
}
