/*
 * Stand-in for an analytics agent (stats.common.agent.AnalyticsAgent), which is not served
 * here. Page calls record nothing.
 */
package stats.common.agent;

import android.content.Context;

public class AnalyticsAgent {

    public static void onPageStart(Context context, String pageName) {
    }
}
