/*
 * Stand-in for AMap search's Inputtips (not served; the real one asks AMap's web service for suggestions). No
 * search service is reachable here: every request answers no tips with CODE_AMAP_SERVICE_UNAVAILABLE.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int resultCode);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        if (listener != null) {
            listener.onGetInputtips(new ArrayList<>(), AMapException.CODE_AMAP_SERVICE_UNAVAILABLE);
        }
    }
}
