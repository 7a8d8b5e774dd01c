/*
 * Stand-in for an analytics agent (common.lib.analytics.AnalyticsAgent), which is not served
 * here. Page and event calls record nothing.
 */
package common.lib.analytics;

import android.content.Context;

public class AnalyticsAgent {

    public static void onPageResume(Context context) {
    }

    public static void onPagePause(Context context) {
    }

    public static void recordEvent(Context context, String eventId) {
    }
}
