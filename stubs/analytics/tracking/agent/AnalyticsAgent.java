/*
 * Stand-in for an analytics agent (analytics.tracking.agent.AnalyticsAgent), which is not served
 * here. Event calls record nothing.
 */
package analytics.tracking.agent;

import android.content.Context;

public class AnalyticsAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
