/*
 * Rewrites an image URL ending in .png, .jpg or .jpeg, in any case, to a thumbnail URL; other URLs
 * and null are returned unchanged.
 */
package com.cynemex.drivercommon.util;

import android.annotation.SuppressLint;

/**
 * 缩略图URL转换工具类
 */
public class ThumbnailUrlUtil {
    /**
     * 转换为缩略图URL地址
     *
     * @param url
     *            原始图片URL
     *
     * @return 缩略图URL地址
     */
    @SuppressLint("DefaultLocale")
    public static String toThumbnailUrl(String url) {
        if (url != null) {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.endsWith(".png") || lowerUrl.endsWith(".jpg")
                    || lowerUrl.endsWith(".jpeg")) {
                int index = url.lastIndexOf("/");
                if (index >= 5) {
                    url = url.substring(0, index - 5) + "/thum"
                            + url.substring(index);
                }
            }
        }
        return url;
    }
}
