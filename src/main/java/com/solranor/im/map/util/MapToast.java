package com.solranor.im.map.util;

import android.content.Context;
import android.widget.Toast;

import com.solranor.im.R;
import com.solranor.im.components.ToastHelper;

/**
 * Short toasts of the older AMap screens: a message, or a failed map search with its result code.
 */
public class MapToast {

    public static void show(Context context, int resId) {
        ToastHelper.makeToastFromResource(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, int code) {
        ToastHelper.makeTextToast(context, context.getString(R.string.map_search_error, code), Toast.LENGTH_SHORT).show();
    }
}
