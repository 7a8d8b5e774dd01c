// Stand-in for LitePal's org.litepal.LitePalApplication (the LitePal ORM library is not served
// here). The application that uses LitePal extends it, so the stores find the application context.
package org.litepal;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /**
     * The application constructed last. Throws when no LitePalApplication has been created.
     */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal is not initialized: the application must extend org.litepal.LitePalApplication");
        }
        return sContext;
    }
}
