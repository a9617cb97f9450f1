package com.solranor.im.components;

import android.animation.TypeEvaluator;

/*
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public class GammaArgbEvaluator implements TypeEvaluator {

        private static final GammaArgbEvaluator INSTANCE = new GammaArgbEvaluator();

        public static GammaArgbEvaluator getInstance() {
            return INSTANCE;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // Unpacks both ARGB colors, turns each RGB channel into linear light with a 2.2 power
            // and mixes it by fraction. Alpha is mixed directly.
            int startColor = ((Integer) startValue).intValue();
            float startAlpha = ((float) ((startColor >> 24) & 255)) / 255.0f;
            float startRed = (float) Math.pow(((float) ((startColor >> 16) & 255)) / 255.0f, 2.2d);
            float startGreen = (float) Math.pow(((float) ((startColor >> 8) & 255)) / 255.0f, 2.2d);
            float startBlue = (float) Math.pow(((float) (startColor & 255)) / 255.0f, 2.2d);
            int endColor = ((Integer) endValue).intValue();
            // The 0.4545 power (1/2.2) turns the mix back to gamma space. Halfway from black to
            // white gives about 186, not 128.
            return Integer.valueOf(Math.round((startAlpha + (((((float) ((endColor >> 24) & 255)) / 255.0f) - startAlpha) * fraction)) * 255.0f) << 24 | Math.round(255.0f * ((float) Math.pow(startRed + (((float) Math.pow(((float) ((endColor >> 16) & 255)) / 255.0f, 2.2d)) - startRed) * fraction, 0.45454545454545453d))) << 16 | Math.round(255.0f * ((float) Math.pow(startGreen + (((float) Math.pow(((float) ((endColor >> 8) & 255)) / 255.0f, 2.2d)) - startGreen) * fraction, 0.45454545454545453d))) << 8 | Math.round(255.0f * ((float) Math.pow(startBlue + (((float) Math.pow(((float) (endColor & 255)) / 255.0f, 2.2d)) - startBlue) * fraction, 0.45454545454545453d))));
        }
}
