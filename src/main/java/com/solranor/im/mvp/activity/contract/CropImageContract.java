/*
 * Wraps the UCrop crop screen as an activity result contract. A CropRequest carries the source and
 * destination Uris, the aspect ratio and the UCrop options. createIntent turns these into the crop
 * Intent, and parseResult hands back the cropped image's Uri. A cancelled crop and a failed crop
 * both come back as null.
 */
package com.solranor.im.mvp.activity.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.UCrop;

public class CropImageContract extends ActivityResultContract<CropImageContract.CropRequest, Uri> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, CropRequest input) {
        // All five request values are passed to UCrop unchanged before the Intent is built.
        return UCrop.of(CropRequest.getSource(input), CropRequest.getDestination(input))
                .withAspectRatio(CropRequest.getAspectRatioX(input), CropRequest.getAspectRatioY(input))
                .withOptions(CropRequest.getOptions(input))
                .getIntent(context);
    }

    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        // Any result other than RESULT_OK, or a missing Intent, returns null, so callers cannot
        // tell a cancel from a crop error.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return UCrop.getOutput(intent);
        }
        return null;
    }

    /**
     * Immutable request whose values are read through static package-private accessors that take
     * the request, so only code in this package can read them.
     */
    public static class CropRequest {
        private final Uri source, destination;
        private final float aspectRatioX, aspectRatioY;
        private final UCrop.Options options;

        public CropRequest(Uri source, Uri destination, float aspectRatioX, float aspectRatioY, UCrop.Options options) {
            this.source = source;
            this.destination = destination;
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            this.options = options;
        }

        static float getAspectRatioX(CropRequest request) {
            return request.aspectRatioX;
        }

        static float getAspectRatioY(CropRequest request) {
            return request.aspectRatioY;
        }

        static Uri getDestination(CropRequest request) {
            return request.destination;
        }

        static UCrop.Options getOptions(CropRequest request) {
            return request.options;
        }

        static Uri getSource(CropRequest request) {
            return request.source;
        }
    }
}
