package com.cynemex.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred copies of bitmaps (backgrounds behind order cards), computed in Java so they work on
 * every device.
 */
public class BlurUtils {

    private BlurUtils() {
    }

    /**
     * A blurred copy: the bitmap is first scaled down by the factor scale (4 gives a quarter of
     * the width and height), then blurred with three box passes of the given radius in pixels of
     * the small bitmap (at most 25). The result keeps the small size; an ImageView scales it back
     * up. The source bitmap is not changed.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius, int scale) {
        int factor = Math.max(1, scale);
        int width = Math.max(1, Math.round(source.getWidth() / (float) factor));
        int height = Math.max(1, Math.round(source.getHeight() / (float) factor));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);
        if (small != source && small != out) {
            small.recycle();
        }
        int r = Math.max(1, Math.min(25, radius));
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlurHorizontal(pixels, buffer, width, height, r);
            boxBlurVertical(buffer, pixels, width, height, r);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private static void boxBlurHorizontal(int[] in, int[] out, int width, int height, int r) {
        int window = 2 * r + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, width)];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
            }
            for (int x = 0; x < width; x++) {
                out[row + x] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                int add = in[row + clamp(x + r + 1, width)];
                int remove = in[row + clamp(x - r, width)];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                green += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                blue += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    private static void boxBlurVertical(int[] in, int[] out, int width, int height, int r) {
        int window = 2 * r + 1;
        for (int x = 0; x < width; x++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[clamp(i, height) * width + x];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
            }
            for (int y = 0; y < height; y++) {
                out[y * width + x] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                int add = in[clamp(y + r + 1, height) * width + x];
                int remove = in[clamp(y - r, height) * width + x];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                green += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                blue += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
