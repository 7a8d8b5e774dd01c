/*
 * Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent), which is not served
 * here. Event calls record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
