package com.cynemex.driver.floatwindows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The floating button: with the settings' switch on (the permission given), leaving the app
 * shows a button over other apps that brings the home screen back; coming back removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingButtonServiceTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ActivityController<HomeAty> home;

    @Before
    public void setUp() {
        StandIn.reset();
        Screens.loggedIn("13800000001");
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
    }

    /** The floating button's start among the services started since the last look, or null. */
    private Intent floatingStarted() {
        Intent found = null;
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            if (FloatingButtonService.class.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    /** The windows shown over other apps. */
    private static List<View> overApps(WindowManager windows) {
        List<View> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) out.add(v);
        }
        return out;
    }

    @Test
    public void leavingTheAppShowsTheButtonThatReturnsHome() {
        // The switch in the settings, opened from the "my" tab: the driver gives the permission.
        home = Robolectric.buildActivity(HomeAty.class).setup();
        home.get().findViewById(R.id.tb_home_indicator_my).performClick();
        home.get().findViewById(R.id.item_more_setting).performClick();
        home.pause();
        Intent open = app.getNextStartedActivity();
        while (open != null && !CommonAty.class.getName().equals(open.getComponent().getClassName())) {
            open = app.getNextStartedActivity();
        }
        ActivityController<CommonAty> settings = Robolectric.buildActivity(CommonAty.class, open).setup();
        settings.get().findViewById(R.id.swItemFloatWinds).performClick();
        ShadowActivity shadow = shadowOf(settings.get());
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(((Switch) settings.get().findViewById(R.id.swItemFloatWinds)).isChecked());

        // Back to the home screen: no button while the app is in use.
        settings.get().finish();
        settings.pause();
        home.resume();
        settings.stop().destroy();
        assertNull(floatingStarted());

        // The driver leaves the app: the button service starts and shows its button.
        home.pause().stop();
        Intent started = floatingStarted();
        assertNotNull(started);
        ServiceController<FloatingButtonService> service = Robolectric.buildService(FloatingButtonService.class, started).create().startCommand(0, 1);
        WindowManager windows = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = overApps(windows);
        assertEquals(1, shown.size());

        // Tapping it brings the home screen back.
        shown.get(0).performClick();
        Intent back = app.getNextStartedActivity();
        assertEquals(HomeAty.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("index", 0));

        // Home again: the button service is stopped and its button goes.
        home.start().resume();
        Intent stopped = app.getNextStoppedService();
        assertEquals(FloatingButtonService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        assertEquals(0, overApps(windows).size());

        // Started again after the permission was taken back: nothing shows, and it ends quietly.
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildService(FloatingButtonService.class, started).create().startCommand(0, 2).destroy();
        assertEquals(0, overApps(windows).size());
    }
}
