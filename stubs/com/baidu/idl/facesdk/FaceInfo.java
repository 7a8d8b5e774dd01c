// Stand-in for the Baidu face SDK: a face the tracker found: the centre and the side (pixels) of
// its square.
package com.baidu.idl.facesdk;

public class FaceInfo {
    public int mWidth;
    public int mCenter_x;
    public int mCenter_y;

    public FaceInfo(int width, int centerX, int centerY) {
        this.mWidth = width;
        this.mCenter_x = centerX;
        this.mCenter_y = centerY;
    }

    /**
     * Writes the four corners of the face square as x,y pairs: bottom-left, top-left, top-right,
     * bottom-right.
     */
    public void getRectPoints(int[] points) {
        int half = mWidth / 2;
        int left = mCenter_x - half;
        int top = mCenter_y - half;
        int right = left + mWidth;
        int bottom = top + mWidth;
        points[0] = left;
        points[1] = bottom;
        points[2] = left;
        points[3] = top;
        points[4] = right;
        points[5] = top;
        points[6] = right;
        points[7] = bottom;
    }
}
