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
        public Object evaluate(float f, Object obj, Object obj2) {
            // Unpacks both ARGB colors, turns each RGB channel into linear light with a 2.2 power
            // and mixes it by fraction f. Alpha is mixed directly.
            int intValue = ((Integer) obj).intValue();
            float f2 = ((float) ((intValue >> 24) & 255)) / 255.0f;
            float pow = (float) Math.pow(((float) ((intValue >> 16) & 255)) / 255.0f, 2.2d);
            float pow2 = (float) Math.pow(((float) ((intValue >> 8) & 255)) / 255.0f, 2.2d);
            float pow3 = (float) Math.pow(((float) (intValue & 255)) / 255.0f, 2.2d);
            int intValue2 = ((Integer) obj2).intValue();
            // The 0.4545 power (1/2.2) turns the mix back to gamma space. Halfway from black to
            // white gives about 186, not 128.
            return Integer.valueOf(Math.round((f2 + (((((float) ((intValue2 >> 24) & 255)) / 255.0f) - f2) * f)) * 255.0f) << 24 | Math.round(255.0f * ((float) Math.pow(pow + (((float) Math.pow(((float) ((intValue2 >> 16) & 255)) / 255.0f, 2.2d)) - pow) * f, 0.45454545454545453d))) << 16 | Math.round(255.0f * ((float) Math.pow(pow2 + (((float) Math.pow(((float) ((intValue2 >> 8) & 255)) / 255.0f, 2.2d)) - pow2) * f, 0.45454545454545453d))) << 8 | Math.round(255.0f * ((float) Math.pow(pow3 + (((float) Math.pow(((float) (intValue2 & 255)) / 255.0f, 2.2d)) - pow3) * f, 0.45454545454545453d))));
        }
}
