/*
 * Pairs an Android Bitmap with an int type code, which getters and setters store and return
 * unchanged; busyType reads 0 when never set.
 */
package com.cynemex.drivercommon.data.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageBean implements Serializable{
        Bitmap bitmap;
        int busyType;

        public Bitmap getBitmap() {
                return bitmap;
        }

        public int getBusyType() {
                return busyType;
        }

        public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
        }

        public void setBusyType(int busyType) {
                this.busyType = busyType;
        }
}
