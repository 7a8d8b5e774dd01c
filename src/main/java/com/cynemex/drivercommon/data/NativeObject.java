/*
 * Lets page JavaScript share a title, content, link and image URL through ShareUtil. It uses a
 * static Context that initShareAwards sets and finishShareAwards clears.
 */
package com.cynemex.drivercommon.data;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.cynemex.drivercommon.util.ShareUtil;

public class NativeObject {
    private static Context mContext;

    public static void initShareAwards(Context context) {
        mContext = context;
    }

    public static void finishShareAwards() {
        mContext = null;
    }

    @JavascriptInterface
    public static void shareAwards(String... args) {
        // Fewer than four arguments throws ArrayIndexOutOfBoundsException; any extra arguments are
        // ignored.
        String title = args[0];
        String content = args[1];
        String url = args[2];
        String imgUrl = args[3];
        ShareUtil.shareWithImageUrl(mContext, title, content, url, imgUrl);
    }

}
