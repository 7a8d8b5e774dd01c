/*
 * Crops ARGB pixel arrays stored row by row. row is the image width in pixels, and the height is
 * the array length divided by it. Both cropping methods first fit their rectangle to these bounds
 * with clampRect.
 */
package com.cynemex.driver.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.idl.facesdk.FaceInfo;

public class FaceCropUtils {
    public FaceCropUtils() {
    }

    public static void clampRect(int[] pixelsWithAlpha, int row, Rect rect) {
        rect.left = Math.max(rect.left, 0);
        rect.right = Math.min(rect.right, row);
        // For example, 12 pixels with row 4 give 3 rows.
        int column = pixelsWithAlpha.length / row;
        rect.bottom = Math.min(rect.bottom, column);
        rect.sort();
    }

    public static int[] cropPixels(int[] pixelsWithAlpha, int row, Rect rect) {
        clampRect(pixelsWithAlpha, row, rect);
        int[] ret = new int[rect.width() * rect.height()];

        for(int y = rect.top; y < rect.bottom; ++y) {
            int dstStart = row * y;

            try {
                System.arraycopy(pixelsWithAlpha, dstStart + rect.left, ret, rect.width() * (y - rect.top), rect.width());
            } catch (Exception e) {
                e.printStackTrace();
                // If any row copy fails, the whole uncropped array is returned instead of a
                // partial crop.
                return pixelsWithAlpha;
            }
        }

        return ret;
    }

    public static Bitmap cropFaceBitmap(int[] pixelsWithAlpha, FaceInfo faceInfo, int row) {
        int[] rectPointsB = new int[8];
        faceInfo.getRectPoints(rectPointsB);
        int faceWidth = rectPointsB[6] - rectPointsB[2];
        int faceHeight = rectPointsB[7] - rectPointsB[3];
        // The box is 1.5 × the face width and 2 × the face height around the face centre, and only
        // its top four fifths are kept. A 100×120 face gives a box 150 wide and 192 high.
        int width = faceWidth * 3 / 2;
        int height = faceHeight * 2;
        int left = faceInfo.mCenter_x - width / 2;
        int top = faceInfo.mCenter_y - height / 2;
        int bottomHeight = height * 4 / 5;
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        Rect rect = new Rect(left, top, left + width, top + bottomHeight);
        clampRect(pixelsWithAlpha, row, rect);
        // The offset and the stride of row let createBitmap read the crop straight from the full
        // array.
        return Bitmap.createBitmap(pixelsWithAlpha, rect.top * row + rect.left, row, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
    }
}
