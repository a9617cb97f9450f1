// Stand-in for uCrop's crop screen (com.github.yalantis:ucrop, not served by Maven Central). The real one lets the
// user move and scale the image under a crop frame; this one crops the largest centred frame of the asked aspect
// ratio at once, writes it as a JPEG to the output uri and hands that uri back.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float aspectX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float aspectY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        setResult(RESULT_CANCELED);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image != null && output != null) {
                int width = image.getWidth(), height = image.getHeight();
                if (aspectX > 0 && aspectY > 0) {
                    width = Math.min(width, Math.round(height * aspectX / aspectY));
                    height = Math.min(height, Math.round(width * aspectY / aspectX));
                }
                Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                        (image.getHeight() - height) / 2, width, height);
                try (OutputStream out = getContentResolver().openOutputStream(output)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG,
                            intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
                }
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            }
        } catch (IOException | RuntimeException e) {
            // the crop comes back cancelled
        }
        finish();
    }
}
