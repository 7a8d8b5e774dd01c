/*
 * Stand-in for an analytics agent (analytics.sdk.agent.AnalyticsAgent), which is not served
 * here. Event calls record nothing.
 */
package analytics.sdk.agent;

import android.content.Context;

public class AnalyticsAgent {

    public static void trackEvent(Context context, String eventId) {
    }
}
