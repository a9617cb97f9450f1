package com.solranor.im.mvp.meidaviewer;

import android.content.Context;

import me.relex.circleindicator.CircleIndicator;

/**
 * The viewer's page dots: a CircleIndicator that shows at most a set number of dots, the last one standing for the
 * pages past it.
 */
public class MediaIndicator extends CircleIndicator {
    private int maxIndicatorCount = Integer.MAX_VALUE;

    public MediaIndicator(Context context) {
        super(context);
    }

    public void setMaxIndicatorCount(int count) {
        maxIndicatorCount = count;
    }

    @Override
    public void createIndicators(int count, int currentPosition) {
        super.createIndicators(Math.min(count, maxIndicatorCount), Math.min(currentPosition, maxIndicatorCount - 1));
    }

    @Override
    public void animatePageSelected(int position) {
        super.animatePageSelected(Math.min(position, maxIndicatorCount - 1));
    }
}
