/*
 * Sign helpers return -1, 0 or 1 for negative, zero or positive input, and toSquare multiplies a
 * value by itself.
 */
package com.torlevio.gg.tools;

public final class HelperUtils {

    public static float getFloatSign(float x) {
        return x > 0.0f ? 1.0f : x < 0.0f ? -1.0f : 0.0f;
    }

    public static int getSign(float x) {
        return x > 0.0f ? 1 : x < 0.0f ? -1 : 0;
    }

    public static float toSquare(float value) {
        return value * value;
    }
}
